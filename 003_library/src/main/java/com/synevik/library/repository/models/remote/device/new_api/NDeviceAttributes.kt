/*
 * Gson model of device attributes; each field is declared non-null, though Gson reflection can
 * still leave one null when the JSON omits it.
 */
package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName

data class NDeviceAttributes(
    @SerializedName("secret") var secret: String,
    @SerializedName("country") var country: String,
    @SerializedName("city") var city: String,
    @SerializedName("push_token") var pushToken: String
)
