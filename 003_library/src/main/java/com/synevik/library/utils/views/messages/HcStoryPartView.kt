/*
 * Shows a story attachment as a tappable bubble with a play icon and a fixed title. A tap builds a
 * VideoPreviewModel from story and passes it to textListener. author and isPrivate take effect
 * only when onThemeChanged recolors the icon, title and bubble. Loading state goes to the icon
 * through ProgressListener. Click and long-click listeners set on this view are redirected to the
 * inner container.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcKbItemBinding
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.theme_controller.ThemeController

class HcStoryPartView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.Listener, ProgressListener {

    private val binding = LayoutHcKbItemBinding.inflate(LayoutInflater.from(context), this, true)

    var textListener: HcMessageView.Listener? = null
    var author = false
    var isPrivate = false

    var story: MessagePart.Story.Type? = null

    init {
        setupViews()
    }

    private fun setupViews() {
        binding.apply {
            iconContainer.setImageResource(R.drawable.ic_hc_play_circle)
            iconContainer.isCancellable = false

            articleTitle.setText(R.string.hc_attachment_story)

            // The handler reads textListener and story at click time, so both may be set after
            // construction.
            container.setOnClickListener { onStoryClick(this@HcStoryPartView, it) }
        }
    }

    override fun onThemeChanged(themeController: ThemeController) {
        val textColor = themeController.getFileTextColor(author, isPrivate)

        binding.apply {
            iconContainer.setAuthor(author)
            iconContainer.setPrivate(isPrivate)
            iconContainer.onThemeChanged(themeController)

            articleTitle.setTextColor(textColor)

            container.background = themeController.createBubbleDrawable(author, isPrivate)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        binding.iconContainer.setLoading(isLoading)
    }

    /**
     * Targets the container, so any call here replaces the story-click handler installed in
     * setupViews.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.container.setOnClickListener(l)
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        binding.container.setOnLongClickListener(l)
    }

    fun getType(): MessagePart.Story.Type? = story

    /**
     * Reveals the remove button, and the action receives this part view rather than the button.
     */
    fun setOnRemoveListener(action: (view: View) -> Unit) {
        binding.remove!!.apply {
            visibility = View.VISIBLE
            setOnClickListener { action(this@HcStoryPartView) }
        }
    }

    companion object {

        /**
         * Does nothing when no listener is set. Only Instagram stories supply dimensions: an
         * Instagram story with width 1080 and height 1920 yields those sizes, and any other type
         * yields 0 and 0. A null story gives an empty url for both the url and the link to play.
         */
        private fun onStoryClick(view: HcStoryPartView, clickedView: View) {
            val listener = view.textListener ?: return
            val previewModel = VideoPreviewModel.Builder()
                .setUrl(view.story?.url ?: "")
                .setWidth((view.story as? MessagePart.Story.Type.Instagram)?.width ?: 0)
                .setHeight((view.story as? MessagePart.Story.Type.Instagram)?.height ?: 0)
                .setLinkToPlay(view.story?.url ?: "")
                .build()

            listener.onVideoPreviewClick(previewModel)
        }

    }
}
