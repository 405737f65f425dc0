// Stands in for VideoPreviewModel of the gapps oEmbed video library, which no Maven registry
// serves: what a video link's preview shows and where its player lives.
package com.gapps.library.api.models.video

class VideoPreviewModel {
    var url: String? = null
    var videoTitle: String? = null
    var thumbnailUrl: String? = null
    var videoHosting: String? = null
    var videoId: String? = null
    /** The playable (embed) url. */
    var linkToPlay: String? = null
    var width: Int = 0
    var height: Int = 0
    var errorMessage: String? = null

    class Builder {
        private val model = VideoPreviewModel()

        fun setUrl(url: String) = apply { model.url = url }
        fun setWidth(width: Int) = apply { model.width = width }
        fun setHeight(height: Int) = apply { model.height = height }
        fun setLinkToPlay(link: String) = apply { model.linkToPlay = link }
        fun build() = model
    }

    companion object {
        /** A preview that could not be loaded: it has no url, only the reason. */
        fun error(message: String? = null) = VideoPreviewModel().apply { errorMessage = message }
    }
}
