/*
 * Holds one custom field entry, with string id, title and type values read by Gson from the JSON
 * keys of the same names.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class NCustomField(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("type")
    val type: String
)
