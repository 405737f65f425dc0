package com.synevik.library.utils.views.icon_progress

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.annotation.DrawableRes
import com.synevik.library.databinding.LayoutHcIconProgressBinding
import com.synevik.library.utils.theme_controller.ThemeController

/**
 * Round file/attachment icon that turns into a progress ring while something loads. A click calls
 * the cancel listener when the view is cancellable: it stops a running load, or starts one.
 */
class HcIconProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ThemeController.Listener {

    private val binding = LayoutHcIconProgressBinding.inflate(LayoutInflater.from(context), this, true)
    private var onCancel: (() -> Unit)? = null
    private var clickListener: OnClickListener? = null
    private var author = false
    private var isPrivate = false

    @set:JvmName("updateCancellable")
    var isCancellable: Boolean = true
        set(value) {
            field = value
            binding.actionCancel.isVisible = value && isLoading
        }

    @set:JvmName("updateLoading")
    var isLoading: Boolean = false
        private set

    init {
        binding.root.setOnClickListener {
            if (isCancellable) onCancel?.invoke()
            clickListener?.onClick(this)
        }
        setLoading(false)
    }

    /** Taps land on the inner layout, which handles the cancel; a click listener of the view is called there too. */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    fun setImageResource(@DrawableRes resId: Int) {
        binding.icon.setImageResource(resId)
    }

    fun setCancellable(cancellable: Boolean) {
        isCancellable = cancellable
    }

    fun setOnCancelListener(listener: (() -> Unit)?) {
        onCancel = listener
    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        binding.progressBarContainer.isVisible = isLoading
        binding.actionCancel.isVisible = isLoading && isCancellable
        binding.icon.isVisible = !isLoading
        if (!isLoading) binding.progressBar.progress = 0f
    }

    fun setProgress(progress: Float) {
        binding.progressBar.progress = progress
    }

    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val background = themeController.getFileBackgroundColor(author, isPrivate)
        val iconColor = themeController.getFileIconColor(author, isPrivate)
        binding.container.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(background)
        }
        binding.icon.imageTintList = ColorStateList.valueOf(iconColor)
        binding.actionCancel.imageTintList = ColorStateList.valueOf(iconColor)
        binding.progressBar.color = themeController.getProgressViewColorOn(background)
    }
}
