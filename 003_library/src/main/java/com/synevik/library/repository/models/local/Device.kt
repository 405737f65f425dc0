package com.synevik.library.repository.models.local

import com.google.gson.annotations.SerializedName

/**
 * Top-level body in which every device detail sits under the "data" key.
 */
data class Device(
    @SerializedName("data")
    var deviceData: DeviceData? = null
)
