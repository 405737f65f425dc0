/*
 * Top-level JSON envelope: one data object plus an included list whose elements stay untyped as
 * Any.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NOrganizationSettingsResponse(
    @SerializedName("data")
    val `data`: Data,
    @SerializedName("included")
    val included: List<Any>
)
