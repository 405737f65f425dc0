package com.synevik.library.repository.models.local

import com.google.gson.annotations.SerializedName

/**
 * Device payload with its type and its attributes.
 */
data class DeviceData(
    @SerializedName("attributes")
    var attributes: Attributes? = null,
    @SerializedName("type")
    var type: String = "devices"
)
