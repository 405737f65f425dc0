/*
 * Holds an attachment's id, preview and title, read from JSON keys of the same names.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NMessageAttachment(
    @SerializedName("id")
    val id: Int,
    @SerializedName("preview")
    val preview: String,
    @SerializedName("title")
    val title: String
)
