/*
 * Gson wrapper for a section-list reply: the sections in JSON order plus the success flag.
 */
package com.synevik.library.repository.models.remote.knowledge_base.sections

import com.google.gson.annotations.SerializedName

data class NKbSectionResponse(
    @SerializedName("data")
    val data: List<NKbSection>,
    @SerializedName("success")
    val success: Boolean
)
