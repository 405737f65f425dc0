/*
 * A subclass of HCAvatarView that takes its three colours from an HCTheme rather than from
 * attributes. attachWithHcTheme picks colour resource ids with fallbacks and passes them through
 * the getColor extension. It then redraws.
 */
package com.synevik.library.utils.views.avatar_view

import android.content.Context
import android.util.AttributeSet
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.getColor

class HCAvatarViewThemed : HCAvatarView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun attachWithHcTheme(hcTheme: HCTheme) {
        val theme = hcTheme.chatArea.avatarTheme
        // The main colour is used only when the theme reports a custom one. Otherwise the toolbar
        // background is used, or white when that is null.
        val mainBorderColor =
                if (hcTheme.usesCustomMainColor()) hcTheme.mainColor
                else hcTheme.toolbarArea.backgroundColor ?: android.R.color.white
        val finalBackgroundColor = theme?.avatarPlaceholderBackgroundColor ?: R.color.hc_main_color
        val finalTextColor = theme?.avatarPlaceholderTextColor ?: android.R.color.white
        textColor = this.getColor(finalTextColor)
        backgroundPlaceholderColor = this.getColor(finalBackgroundColor)
        borderColor = this.getColor(mainBorderColor)
        invalidate()
    }
}
