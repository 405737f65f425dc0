package com.synevik.library.core.repository.models.remote.video

import com.google.gson.annotations.SerializedName

/**
 * A Vimeo video's details: its title and medium-size preview image.
 */
class ResponseVimeo {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("thumbnail_medium")
    var thumbnailMedium: String? = null
}
