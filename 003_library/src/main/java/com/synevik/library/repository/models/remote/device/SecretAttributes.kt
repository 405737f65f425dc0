/*
 * Gson-mapped holder for nullable city, country and secret values exchanged as JSON.
 */
package com.synevik.library.repository.models.remote.device

import com.google.gson.annotations.SerializedName

internal data class SecretAttributes(
    @SerializedName("city") var city: String?,
    @SerializedName("country") var country: String?,
    @SerializedName("secret") var secret: String?
)
