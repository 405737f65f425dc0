/*
 * Attribute block of the device record: city, country and a secret string, each null when its JSON
 * key is absent.
 */
package com.synevik.library.core.repository.models.remote.device

import com.google.gson.annotations.SerializedName

data class SecretAttributes(
    @SerializedName("city")
    var city: String?,
    @SerializedName("country")
    var country: String?,
    @SerializedName("secret")
    var secret: String?
)
