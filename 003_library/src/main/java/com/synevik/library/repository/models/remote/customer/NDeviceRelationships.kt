/*
 * Links a device to its customer and application; either link may be null.
 */
package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

data class NDeviceRelationships(
    @SerializedName("customer") val customer: NDeviceCustomer?,
    @SerializedName("application") val application: NDeviceApplication?
)
