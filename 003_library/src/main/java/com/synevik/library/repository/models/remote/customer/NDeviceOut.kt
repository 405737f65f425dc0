/*
 * Wraps one device resource under the JSON "data" key, null when missing.
 */
package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

data class NDeviceOut(
    @SerializedName("data") val data: NDeviceData? = null
)
