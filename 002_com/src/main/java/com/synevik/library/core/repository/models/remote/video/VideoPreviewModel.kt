package com.synevik.library.core.repository.models.remote.video

/**
 * What a video link shows before it is played: title, preview image and host ("YouTube",
 * "Vimeo"). An error model marks a link whose details could not be loaded.
 */
class VideoPreviewModel {
    var url: String? = null
    var thumbnailUrl: String? = null
    var title: String? = null
    var type: String? = null
    var isError: Boolean = false

    companion object {
        fun error() = VideoPreviewModel().apply { isError = true }
    }
}
