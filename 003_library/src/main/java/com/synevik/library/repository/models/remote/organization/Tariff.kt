/*
 * Describes a tariff by its type string, an integer id and an AttributesX object mapped from
 * attributes.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class Tariff(
    @SerializedName("type") val type: String,
    @SerializedName("id") val id: Int,
    @SerializedName("attributes") val attributes: AttributesX
)
