/*
 * Wraps the "data" array of a config response as a list that defaults to empty.
 */
package com.synevik.library.repository.models.remote.knowledge_base.base

import com.google.gson.annotations.SerializedName

internal data class NKbConfigResponse(

    @SerializedName("data")
    val data: List<NKbConfigData> = listOf(),
)
