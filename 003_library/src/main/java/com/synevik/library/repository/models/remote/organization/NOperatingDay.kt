/*
 * Describes one day's operating window as an enabled flag plus from and to values kept as unparsed
 * strings.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NOperatingDay(
    @SerializedName("is_enabled")
    val isEnabled: Boolean,
    @SerializedName("from")
    val from: String,
    @SerializedName("to")
    val to: String
)
