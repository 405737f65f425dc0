/*
 * Gson model of a knowledge base item; preview simply returns url, which is read from the JSON key
 * preview.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

data class KbOutModel(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("preview")
    val url: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("langTag")
    val langTag: String = ""
) {
    val preview: String
        get() = url
}
