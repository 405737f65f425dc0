/*
 * Declares the mutable custom main colour flag and value that implementing theme items expose.
 */
package com.synevik.library.core.options.design

import androidx.annotation.Keep

@Deprecated("Use [com.synevik.library.core.options.theme.HCTheme] instead")
@Keep
interface HcThemeItem {
    var usesCustomMainColor: Boolean
    var customMainColor: Int?
}
