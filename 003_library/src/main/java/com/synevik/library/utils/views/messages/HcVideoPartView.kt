/*
 * Shows a preview for the video at videoUrl. On construction it asks textListener to resolve the
 * URL, keeps the result in videoPreviewModel, and fills in the title and thumbnail. With a null
 * listener nothing is requested, and the layout keeps its inflated defaults. A not-found result or
 * a missing URL shows a generated "404" text bitmap instead.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.gapps.library.api.models.video.VideoPreviewModel
import com.synevik.library.R
import com.synevik.library.databinding.LayoutHcPartVideoBinding
import com.synevik.library.utils.extensions.animateVisible
import com.synevik.library.utils.extensions.getColorCompat
import com.synevik.library.utils.extensions.getDimenPx
import com.synevik.library.utils.extensions.loadImagePreview
import com.synevik.library.utils.extensions.createTextBitmap
import com.synevik.library.utils.image.ImageContainerHolder
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController

class HcVideoPartView(
    context: Context,
    private val videoUrl: String,
    private val textSize: Float,
    private val textListener: HcMessageView.Listener?
) : FrameLayout(context), ImageContainerHolder, ThemeController.Listener {

    private val binding = LayoutHcPartVideoBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays null until the loadUrl callback delivers a model. It stays null for good when no
     * listener is set.
     */
    var videoPreviewModel: VideoPreviewModel? = null

    init {
        loadPreview()
    }

    private fun loadPreview() {
        textListener?.loadUrl(videoUrl) { model ->
            videoPreviewModel = model
            // A not-found result is recognized by its title matching the hc_error_not_found
            // string. A null model gives a null url, which also takes the error path.
            updatePreview(
                model?.url,
                model?.thumbnailUrl,
                model?.videoTitle,
                model?.videoTitle == context.getString(R.string.hc_error_not_found)
            )
        }

        binding.titleText.apply {
            // A textSize of 0 keeps the size from the layout. Any other value is applied in
            // pixels, so 42f gives 42px.
            if (this@HcVideoPartView.textSize != 0f) setTextSize(TypedValue.COMPLEX_UNIT_PX, this@HcVideoPartView.textSize)
        }
    }

    private fun updatePreview(videoUrl: String?, thumbnail: String?, title: String?, isError: Boolean) {
        if (isError || videoUrl == null) {
            // The placeholder is sized to the maximum preview width and the video preview height
            // dimensions.
            val bitmap = "404".createTextBitmap(
                HcColorDelegate.PLACEHOLDER_TEXT_COLOR,
                context.getColorCompat(android.R.color.black),
                context.getDimenPx(R.dimen.hc_max_preview_elements_wight),
                context.getDimenPx(R.dimen.hc_video_preview_height)
            )
            binding.hcImage.setImageBitmap(bitmap)
        } else {
            binding.apply {
                titleText.apply {
                    setText(title)
                    // Fades in only when not already visible, so repeated updates do not rerun the
                    // animation.
                    if (visibility != View.VISIBLE) {
                        animateVisible(200)
                    }
                }
                hcImage.loadImagePreview(thumbnail)
            }
        }
    }

    override fun onThemeChanged(themeController: ThemeController) {
    }
}
