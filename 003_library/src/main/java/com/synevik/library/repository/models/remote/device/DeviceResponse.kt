/*
 * The top-level device response: one Data object plus an included list whose items may be null.
 */
package com.synevik.library.repository.models.remote.device

import com.google.gson.annotations.SerializedName

internal data class DeviceResponse(
    @SerializedName("data")
    var data: Data?,
    @SerializedName("included")
    var included: List<Included?>?
)
