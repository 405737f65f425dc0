/*
 * Device resource under the "data" key: its type, numeric id and attributes.
 */
package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName

data class NDeviceData(
    @SerializedName("type") var type: String,
    @SerializedName("id") var id: Int,
    @SerializedName("attributes") var attributes: NDeviceAttributes
)
