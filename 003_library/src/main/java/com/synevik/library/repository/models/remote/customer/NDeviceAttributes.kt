package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.local.Device

/**
 * Attributes of a device registration: the collected device data and the device's id.
 */
data class NDeviceAttributes(
    @SerializedName("data") val data: Device,
    @SerializedName("id") val id: Int
)
