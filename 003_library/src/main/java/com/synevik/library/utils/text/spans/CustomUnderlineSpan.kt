package com.synevik.library.utils.text.spans

import android.text.style.UnderlineSpan

/**
 * The SDK's underline; sent as plain text.
 */
class CustomUnderlineSpan : UnderlineSpan(), CustomSpan
