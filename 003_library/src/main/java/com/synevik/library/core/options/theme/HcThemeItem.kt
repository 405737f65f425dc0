/*
 * Lets a theme item flag and hold an optional custom main color.
 */
package com.synevik.library.core.options.theme

import androidx.annotation.Keep

@Keep
interface HcThemeItem {
    var usesCustomMainColor: Boolean
    var customMainColor: Int?
}
