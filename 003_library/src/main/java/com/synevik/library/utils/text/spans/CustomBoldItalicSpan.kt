package com.synevik.library.utils.text.spans

import android.graphics.Typeface
import android.text.style.StyleSpan

/**
 * The SDK's bold italic text style; sent as bold italic text.
 */
class CustomBoldItalicSpan : StyleSpan(Typeface.BOLD_ITALIC), CustomSpan
