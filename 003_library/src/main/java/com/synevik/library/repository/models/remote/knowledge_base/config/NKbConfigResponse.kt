/*
 * Wraps the configuration entries that Gson reads from a reply's "data" list.
 */
package com.synevik.library.repository.models.remote.knowledge_base.config

import com.google.gson.annotations.SerializedName

data class NKbConfigResponse(
    @SerializedName("data")
    val data: List<NKbConfigData>
)
