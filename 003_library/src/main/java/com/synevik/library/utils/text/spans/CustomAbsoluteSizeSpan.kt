/*
 * Extends AbsoluteSizeSpan with a fixed size of zero and also implements CustomSpan.
 */
package com.synevik.library.utils.text.spans

import android.text.style.AbsoluteSizeSpan

class CustomAbsoluteSizeSpan : AbsoluteSizeSpan(0), CustomSpan
