package com.synevik.library.utils.text.spans

import android.graphics.Typeface
import android.text.style.StyleSpan

/**
 * The SDK's bold text style; sent as bold text.
 */
class CustomBoldSpan : StyleSpan(Typeface.BOLD), CustomSpan
