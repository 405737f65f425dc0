/*
 * Maps the JSON key prev to a nullable string, which is null when the key is absent.
 */
package com.synevik.library.core.repository.models.remote.conversation

import com.google.gson.annotations.SerializedName

class Links {

    @SerializedName("prev")
    var prev: String? = null

}
