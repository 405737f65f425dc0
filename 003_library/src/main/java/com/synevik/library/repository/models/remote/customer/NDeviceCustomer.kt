package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

/**
 * Links a device to the host app's user, sent under "data".
 */
data class NDeviceCustomer(
    @SerializedName("data") val data: HCUser
)
