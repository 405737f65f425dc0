/*
 * Gson model of a URL parse result wrapping a Data object with an integer id and a kind string.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

data class NParseUrlResult(
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("id")
        val id: Int,
        @SerializedName("kind")
        val kind: String
    )
}
