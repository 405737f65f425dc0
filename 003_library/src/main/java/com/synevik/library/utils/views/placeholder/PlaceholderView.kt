/*
 * Shows either a placeholder (optional icon plus text) or a progress indicator in one frame,
 * switched through showPlaceholder, hidePlaceholder, startProgress and reset. The layout is
 * inflated into this view at construction. While the view is attached to a window, a
 * GlobalLayoutListener supplies a height that the placeholder and progress containers both take,
 * so the two share one size. The listener is attached in onAttachedToWindow and released in
 * onDetachedFromWindow, so the heights are only updated while the view is attached.
 */
package com.synevik.library.utils.views.placeholder

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.synevik.library.databinding.PlaceholderBinding
import com.synevik.library.utils.GlobalLayoutListener

class PlaceholderView : FrameLayout {

    private val binding = PlaceholderBinding.inflate(LayoutInflater.from(context), this, true)

    private val animator = GlobalLayoutListener()

    init {
        // Progress starts hidden, and the placeholder's first visibility comes from the layout.
        binding.progressView.hide()
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each height the callback receives is written to both containers, so switching between
        // placeholder and progress keeps the same space; the detach call in onDetachedFromWindow
        // pairs with this attach.
        animator.attach(this) { height ->
            binding.placeholderContainer.updateLayoutParams {
                this@updateLayoutParams.height = height
            }

            binding.progressContainer.updateLayoutParams {
                this@updateLayoutParams.height = height
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.detach()
    }

    /**
     * True goes to hidePlaceholder, so the placeholder disappears and progress is shown smoothly.
     * False goes to startProgress, which only hides the progress and leaves the placeholder as it
     * was.
     */
    fun setProgressShown(isProgress: Boolean) {
        if (isProgress) {
            hidePlaceholder()
        }
        else {
            startProgress()
        }
    }

    fun showPlaceholder(text: CharSequence, @DrawableRes icon: Int?) = with(binding) {
        placeholderContainer.visibility = View.VISIBLE

        progressView.hide()

        // With a null icon the image view is hidden but keeps its previous drawable.
        placeholderIcon.isVisible = icon != null

        icon?.let {
            placeholderIcon.setImageResource(it)
        }

        placeholdersText.text = text
    }

    fun showPlaceholder(@StringRes text: Int, @DrawableRes icon: Int? = null) {
        showPlaceholder(context.getString(text), icon)
    }

    /**
     * Behaves exactly like showPlaceholder with a string resource.
     */
    fun showMessage(@StringRes message: Int, @DrawableRes icon: Int? = null) {
        showPlaceholder(context.getString(message), icon)
    }

    /**
     * hides the progress indicator
     */
    fun startProgress(isSmooth: Boolean = true) = with(binding) {
        if (isSmooth) {
            progressView.smoothToHide()
        }
        else {
            progressView.hide()
        }
    }

    /**
     * hides the placeholder and shows the progress indicator
     */
    fun hidePlaceholder(isSmooth: Boolean = true) = with(binding) {
        placeholderContainer.visibility = View.GONE

        if (isSmooth) {
            progressView.smoothToShow()
        }
        else {
            progressView.show()
        }
    }

    fun setIconColor(@ColorInt color: Int) = with(binding) {
        // SRC_IN keeps the icon's shape and alpha but replaces its colours with the given colour.
        placeholderIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setProgressColor(@ColorInt color: Int) = with(binding) {
        progressView.setIndicatorColor(color)
    }

    fun setPlaceholderColor(@ColorInt color: Int) = with(binding) {
        placeholdersText.setTextColor(color)
    }

    /**
     * Hides both views without animation, leaving the view empty.
     */
    fun reset() = with(binding) {
        progressView.hide()
        placeholderContainer.visibility = View.GONE
    }
}
