/*
 * Entry from the "included" list, with a string id, a type and user attributes that may be null.
 */
package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

/**
 * numericId parses id on each read, so "42" gives 42 and "abc" gives -1.
 */
data class NDeviceIncluded(
    @SerializedName("id") var id: String,
    @SerializedName("type") var type: String,
    @SerializedName("attributes") var attributes: HCUser?
) {
    // -1 when the id is not a number
    val numericId: Int
        get() = id.toIntOrNull() ?: -1
}
