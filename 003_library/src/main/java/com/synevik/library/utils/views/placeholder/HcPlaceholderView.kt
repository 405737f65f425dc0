/*
 * A full-size overlay that switches between a message placeholder (title, optional subtitle, icon
 * and optional retry button) and a progress indicator. The show and hide methods toggle container
 * visibility and the indicator, and most of them also update inProgress so callers can query the
 * current state. onThemeChanged derives colors from the theme and applies them through the public
 * color setters. While the view is attached to a window, a layout listener resizes both
 * containers, and it is detached again in onDetachedFromWindow.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.synevik.library.databinding.LayoutDataPlaceholderBinding
import com.synevik.library.utils.GlobalLayoutListener
import com.synevik.library.utils.extensions.contrastColor
import com.synevik.library.utils.extensions.dpToPx
import com.synevik.library.utils.extensions.textColorOn
import com.synevik.library.utils.theme_controller.ThemeController

internal class HcPlaceholderView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
    ThemeController.Listener {

    /**
     * Set to true by showLoading and cleared by showPlaceholder, hideLoading and hidePlaceholder;
     * showTitledPlaceholder leaves it unchanged.
     */
    private var inProgress: Boolean = false
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view at
     * construction.
     */
    private val binding = LayoutDataPlaceholderBinding.inflate(LayoutInflater.from(context), this, true)

    private val layoutListener = GlobalLayoutListener()

    init {
        // The indicator starts hidden and appears only once showLoading or setProgress(true) is
        // called.
        binding.progressIndicator.hide()
    }

    private fun setupButton(onRetry: (() -> Unit)?) {
        // A null callback hides the button. The listener is still set, and with a null callback a
        // click does nothing.
        binding.placeholderButtonContainer.isVisible = onRetry != null

        binding.placeholderButtonContainer.setOnClickListener { onRetry?.invoke() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Keep the placeholder and progress containers as tall as this view
        layoutListener.attach(this) { height ->
            // Setting the same height again would ask for another layout pass, and so on after every pass.
            if (binding.placeholderContainer.layoutParams.height == height) return@attach
            binding.placeholderContainer.updateLayoutParams { this.height = height }
            binding.progressContainer.updateLayoutParams { this.height = height }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Pairs with the attach call above, so the listener is registered only while attached and
        // is registered again on each new attach.
        layoutListener.detach()
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val backgroundColor = themeController.getColor("chatArea.backgroundColor")
        val fabColor = themeController.getColor("chatArea.fabDownBackgroundColor")
        // One contrast color serves both the indicator and the icon tint.
        val progressColor = themeController.getProgressViewColorOn(backgroundColor)
        // The button icon and text sit on the fab-colored card, so they contrast with that color
        // and not with the background.
        val textColor = fabColor.contrastColor()

        setProgressColor(progressColor)
        setIconTint(progressColor)
        setPlaceholderColor(backgroundColor.textColorOn())

        binding.placeholderButtonContainer.run {
            // A 24dp corner radius is set on the button card.
            radius = this@HcPlaceholderView.context.dpToPx(24).toFloat()
            applyCorners()
            setCardBackgroundColor(fabColor)
        }

        binding.buttonIcon.setColorFilter(textColor)
        binding.buttonText.setTextColor(textColor)
    }

    fun getInProgress(): Boolean {
        return inProgress
    }

    /**
     * Both branches also set the flag themselves, and both use the smooth animation by default.
     */
    fun setProgress(inProgress: Boolean) {
        this.inProgress = inProgress

        if (inProgress) showLoading()
        else hideLoading()
    }

    /**
     * Always hides the subtitle and the retry button. The button only shows again through
     * setupButton, as showRetryPlaceholder does. A null icon hides the icon view but keeps its
     * previous image.
     */
    fun showPlaceholder(text: CharSequence, icon: Int?) {
        binding.placeholderContainer.isVisible = true
        binding.placeholdersSubtitle.isGone = true
        binding.placeholderButtonContainer.isGone = true
        binding.progressIndicator.hide()

        binding.icon.isVisible = icon != null

        icon?.let { binding.icon.setImageResource(it) }

        binding.title.text = text

        inProgress = false
    }

    /**
     * Unlike showPlaceholder, this leaves the retry button and inProgress as they were. A blank
     * subtitle hides its view, but the text is still assigned.
     */
    fun showTitledPlaceholder(title: CharSequence, subtitle: CharSequence?, icon: Int?) {
        binding.placeholderContainer.isVisible = true
        binding.placeholdersSubtitle.isVisible = !subtitle.isNullOrBlank()
        binding.progressIndicator.hide()

        binding.icon.isVisible = icon != null

        icon?.let { binding.icon.setImageResource(it) }

        binding.title.text = title
        binding.placeholdersSubtitle.text = subtitle
    }

    fun showPlaceholderFromResources(@StringRes title: Int, @StringRes subtitle: Int? = null, icon: Int? = null) {
        // The subtitle string is resolved only when an id is given; otherwise null hides it.
        showTitledPlaceholder(context.getString(title), subtitle?.let { context.getString(it) }, icon)
    }

    fun showRetryPlaceholder(@StringRes message: Int, icon: Int? = null, onRetry: (() -> Unit)? = null) {
        // This must run before setupButton, because showPlaceholder hides the button and
        // setupButton then shows it again when onRetry is non-null.
        showPlaceholder(context.getString(message), icon)

        setupButton(onRetry)
    }

    fun showLoading(isSmooth: Boolean = true) {
        // The placeholder is hidden here, but hideLoading does not show it again, so the area
        // stays empty until a show method runs.
        binding.placeholderContainer.isGone = true

        if (isSmooth) binding.progressIndicator.showSmoothly()
        else binding.progressIndicator.show()

        inProgress = true
    }

    fun hideLoading(isSmooth: Boolean = true) {
        if (isSmooth) binding.progressIndicator.hideSmoothly()
        else binding.progressIndicator.hide()

        inProgress = false
    }

    fun setIconTint(@ColorInt color: Int) {
        // SRC_IN replaces the icon's colors with the tint and keeps its shape.
        binding.icon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun hidePlaceholder() {
        binding.progressIndicator.hide()
        // Unlike hideLoading, this hides the indicator at once, without the smooth animation.
        binding.placeholderContainer.isGone = true

        inProgress = false
    }

    fun setProgressColor(@ColorInt color: Int) {
        binding.progressIndicator.setIndicatorColor(color)
    }

    fun setPlaceholderColor(@ColorInt color: Int) {
        // The subtitle always shares the title's color.
        binding.title.setTextColor(color)
        binding.placeholdersSubtitle.setTextColor(color)
    }
}
