/*
 * Pairs a self link's href string with its NMeta signed event data.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NSelf(
    @SerializedName("href") val href: String,
    @SerializedName("meta") val meta: NMeta
)
