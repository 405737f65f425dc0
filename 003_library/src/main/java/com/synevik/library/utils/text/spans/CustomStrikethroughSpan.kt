package com.synevik.library.utils.text.spans

import android.text.style.StrikethroughSpan

/**
 * The SDK's strikethrough; sent as plain text.
 */
class CustomStrikethroughSpan : StrikethroughSpan(), CustomSpan
