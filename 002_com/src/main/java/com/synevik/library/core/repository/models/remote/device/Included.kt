/*
 * One entry of the reply's included list; Gson parses its attributes as an HCUser record, beside
 * the entry's id and type.
 */
package com.synevik.library.core.repository.models.remote.device

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.user.HCUser

data class Included(
    @SerializedName("attributes")
    var attributes: HCUser?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("type")
    var type: String?
)
