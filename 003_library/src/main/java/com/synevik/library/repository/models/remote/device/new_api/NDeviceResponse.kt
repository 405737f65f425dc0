/*
 * Device response pairing the main device resource with its list of included related entries.
 */
package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName

data class NDeviceResponse(
    @SerializedName("data") var data: NDeviceData,
    @SerializedName("included") var included: List<NDeviceIncluded>
)
