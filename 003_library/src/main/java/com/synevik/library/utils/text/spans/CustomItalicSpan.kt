package com.synevik.library.utils.text.spans

import android.graphics.Typeface
import android.text.style.StyleSpan

/**
 * The SDK's italic text style; sent as italic text.
 */
class CustomItalicSpan : StyleSpan(Typeface.ITALIC), CustomSpan
