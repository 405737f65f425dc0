/*
 * Wraps the JSON self link object, which Gson reads into an NSelf.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NLinks(
    @SerializedName("self") val self: NSelf

)
