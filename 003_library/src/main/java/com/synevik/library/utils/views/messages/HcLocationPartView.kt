/*
 * Shows a shared location as a bubble with a place icon and a title, colored from the author and
 * private flags when onThemeChanged runs. Clicks and long clicks set on the view land on the inner
 * container. A remove button is revealed once a remove listener is attached. setLocation only
 * stores the model.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcLocationBinding
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.theme_controller.ThemeController

class HcLocationPartView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener, ProgressListener {

    private val binding: LayoutHcLocationBinding =
        LayoutHcLocationBinding.inflate(LayoutInflater.from(context), this, true)

    private var location: MessageModel.Location? = null

    private var author: Boolean = false
    private var isPrivate: Boolean = false

    init {
        initViews()
    }

    private fun initViews() {
        with(binding) {
            iconContainer.setImageResource(R.drawable.ic_hc_place)
            // Consumes the click without further action
            container.setOnClickListener { }
        }
    }

    /**
     * Stored only; it takes effect at the next onThemeChanged.
     */
    fun setAuthor(author: Boolean) {
        this.author = author
    }

    fun setPrivate(isPrivate: Boolean) {
        this.isPrivate = isPrivate
    }

    override fun onThemeChanged(themeController: ThemeController) {
        // Only the author flag is passed to the icon here, while the title and the bubble use both
        // flags.
        val textColor = themeController.getFileTextColor(author, isPrivate)

        with(binding) {
            iconContainer.setAuthor(author = author)
            iconContainer.onThemeChanged(themeController = themeController)
            locationTitle.setTextColor(textColor)
            container.background = themeController.createBubbleDrawable(author, isPrivate)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        binding.iconContainer.setLoading(isLoading = isLoading)
    }

    /**
     * Overriding this replaces the empty container listener from initViews with the caller's
     * listener.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.container.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.container.setOnLongClickListener(l)
    }

    /**
     * The callback receives this view, so a caller can remove the part from its parent.
     */
    fun setOnRemoveListener(action: (View) -> Unit) {
        binding.remove.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                action(this@HcLocationPartView)
            }
        }
    }

    fun setLocation(location: MessageModel.Location) {
        this.location = location
    }
}
