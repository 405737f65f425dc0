/*
 * Holds social profile entries typed as nullable Any, so Gson stores whatever JSON value it finds
 * under each key, or null.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NSocialSettings(
    @SerializedName("facebook")
    val facebook: Any?,
    @SerializedName("twitter")
    val twitter: Any?,
    @SerializedName("linkedin")
    val linkedin: Any?,
    @SerializedName("website")
    val website: Any?
)
