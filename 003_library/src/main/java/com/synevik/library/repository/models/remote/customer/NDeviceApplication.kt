package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

/**
 * Links a device to the application, sent under "data".
 */
data class NDeviceApplication(
    @SerializedName("data") val data: NDeviceApplicationData
)
