/*
 * Video preview data that can be passed between Android components as a Parcelable, built from the
 * library's VideoPreviewModel through from().
 */
package com.synevik.library.ui.models.chat

import android.os.Parcelable
import com.gapps.library.api.models.video.VideoPreviewModel
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel code from the primary constructor, so only these constructor
 * properties are written and restored.
 */
@Parcelize
data class HcVideoPreviewModel(
    var url: String? = null,
    var videoTitle: String? = null,
    var thumbnailUrl: String? = null,
    var videoHosting: String? = null,
    var videoId: String? = null,
    var linkToPlay: String? = null, // playable url
    val showAuthor: Boolean = false,
    var width: Int = 0,
    var height: Int = 0,
    var errorMessage: String? = null,
    val author: String? = null,
    val time: Long = 0,
) : Parcelable {

    companion object {
        /**
         * Copies the matching fields across. showAuthor is forced to true, while author and time
         * are not copied and keep their defaults of null and 0.
         */
        fun from(model: VideoPreviewModel): HcVideoPreviewModel {
            return HcVideoPreviewModel(
                url = model.url,
                videoTitle = model.videoTitle,
                thumbnailUrl = model.thumbnailUrl,
                videoHosting = model.videoHosting,
                videoId = model.videoId,
                linkToPlay = model.linkToPlay,
                showAuthor = true,
                width = model.width,
                height = model.height,
                errorMessage = model.errorMessage,
            )
        }
    }

}
