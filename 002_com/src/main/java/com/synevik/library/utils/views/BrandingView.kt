/*
 * A LinearLayout that inflates the branding layout into itself from every constructor, then swaps
 * the image of its brandingIcon child to match a theme. setBrandingTheme depends on that
 * inflation, because it looks the icon up by id on each call.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.core.options.design.HCTheme

class BrandingView : LinearLayout {
    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.layout_hc_branding_view, this)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_hc_branding_view, this)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_hc_branding_view, this)
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.layout_hc_branding_view, this)
    }

    /**
     * Uses the light drawable for LIGHT and the dark one for DARK. Any other branding value leaves
     * the icon as the layout set it. The lookup assumes the inflated layout holds brandingIcon as
     * an AppCompatImageView.
     */
    fun setBrandingTheme(theme: HCTheme) {
        when (theme.chatArea.branding) {
            HCChatAreaTheme.Branding.LIGHT ->
                findViewById<AppCompatImageView>(R.id.brandingIcon).setImageResource(R.drawable.hc_branding_light)
            HCChatAreaTheme.Branding.DARK ->
                findViewById<AppCompatImageView>(R.id.brandingIcon).setImageResource(R.drawable.hc_branding_dark)
            else -> {
            }
        }
    }
}
