/*
 * Pairs an id and type with HCUser attributes for one entry of a device response's included list.
 */
package com.synevik.library.repository.models.remote.device

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

data class Included(
    @SerializedName("attributes")
    var attributes: HCUser?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("type")
    var type: String?
)
