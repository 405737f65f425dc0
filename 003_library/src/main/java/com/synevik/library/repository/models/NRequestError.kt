package com.synevik.library.repository.models

import com.google.gson.annotations.SerializedName

/**
 * An error body from the server: its text and its machine-readable code.
 */
data class NRequestError(
    @SerializedName("message")
    val message: String = "",
    @SerializedName("code")
    val code: String? = null,
)
