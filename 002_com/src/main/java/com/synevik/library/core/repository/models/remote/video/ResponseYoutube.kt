package com.synevik.library.core.repository.models.remote.video

import com.google.gson.annotations.SerializedName

/**
 * A YouTube video's oEmbed answer: its title and preview image.
 */
class ResponseYoutube {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null
}
