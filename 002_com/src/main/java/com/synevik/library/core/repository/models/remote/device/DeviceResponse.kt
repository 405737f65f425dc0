/*
 * Top-level device reply, pairing the main Data record with a typed list of Included entries.
 */
package com.synevik.library.core.repository.models.remote.device

import com.google.gson.annotations.SerializedName

data class DeviceResponse(
    @SerializedName("data")
    var data: Data?,
    @SerializedName("included")
    var included: List<Included>?
)
