/*
 * A waiting view made of a card that holds a text and a progress indicator, inflated into this
 * LinearLayout at construction. Colours come either from an HCTheme through setTheme, which
 * resolves each entry with getColorCompat, or as ready colour values through setColors. textView
 * exposes the text view so callers can set its content.
 */
package com.synevik.library.utils.views.waiting_view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.synevik.library.databinding.WaitingViewBinding
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.extensions.getColorCompat

class HcWaitingView : LinearLayout {

    private val binding = WaitingViewBinding.inflate(LayoutInflater.from(context), this, true)

    val textView: TextView
        get() = binding.welcomeText

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * LinearLayout's four-argument constructor exists only from API 21, which is why this
     * constructor carries the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The card background and text colours come from the theme's system alert settings, while the
     * progress colour comes from the chat area settings.
     */
    fun setTheme(theme: HCTheme) {
        val systemAlerts = theme.systemAlerts
        val chatArea = theme.chatArea

        binding.welcomeCard.setCardBackgroundColor(
            context.getColorCompat(systemAlerts.welcomeScreenBackgroundColor)
        )

        binding.welcomeText.setTextColor(
            context.getColorCompat(systemAlerts.welcomeScreenTextColor)
        )
        binding.progressView.setIndicatorColor(
            context.getColorCompat(chatArea.progressViewsColor)
        )
    }

    /**
     * The same as setTheme, from colour values (the newer theme holds colours, not resource ids).
     */
    fun setColors(backgroundColor: Int, textColor: Int, progressColor: Int) {
        // Values are applied as given, with no resource lookup.
        binding.welcomeCard.setCardBackgroundColor(backgroundColor)
        binding.welcomeText.setTextColor(textColor)
        binding.progressView.setIndicatorColor(progressColor)
    }

    companion object
}
