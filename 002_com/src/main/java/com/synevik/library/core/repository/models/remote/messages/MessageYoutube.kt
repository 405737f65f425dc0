/*
 * Serializable pair of a title and a preview URL. It is built empty, or copied from a
 * ResponseYoutube whose thumbnailUrl becomes previewUrl.
 */
package com.synevik.library.core.repository.models.remote.messages

import com.synevik.library.core.repository.models.remote.video.ResponseYoutube

import java.io.Serializable

class MessageYoutube : Serializable {
    var title: String? = null
    var previewUrl: String? = null

    /**
     * The no-argument form leaves both fields null.
     */
    constructor()

    constructor(responseYoutube: ResponseYoutube) {
        this.title = responseYoutube.title
        this.previewUrl = responseYoutube.thumbnailUrl
    }
}
