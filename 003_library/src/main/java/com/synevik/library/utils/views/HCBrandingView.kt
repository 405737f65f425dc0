/*
 * Shows a half-transparent logo centred in a frame that fills its parent. It chooses the light or
 * dark logo drawable from a theme. The init block builds the 90 by 16 dp image once. The image
 * stays empty until setTheme is called, and later calls swap the drawable.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCChatAreaTheme
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.isLightColor

internal class HCBrandingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val logoView: ImageView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            // Forces left-to-right direction on these params whatever the locale.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        logoView = AppCompatImageView(context).apply {
            layoutParams = LayoutParams(
                context.dpToPx(90),
                context.dpToPx(16)
            ).apply {
                gravity = Gravity.CENTER
            }
            // 0.5 alpha dims the logo to half opacity over any background.
            alpha = 0.5f
        }.also { addView(it) }
    }

    fun setTheme(theme: HCTheme) {
        val isDarkMessageAreaColor = !theme.messageArea.backgroundColor.isLightColor()
        val isLightBrandColor = theme.chatArea.branding == HCChatAreaTheme.Branding.LIGHT

        // A dark message area or LIGHT branding selects the light logo. Only a light message area
        // with non-LIGHT branding selects the dark logo.
        val resourceId = when {
            isDarkMessageAreaColor || isLightBrandColor -> R.drawable.hc_branding_light
            else -> R.drawable.hc_branding_dark
        }

        logoView.setImageResource(resourceId)
    }
}
