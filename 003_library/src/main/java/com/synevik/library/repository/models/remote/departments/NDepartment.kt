/*
 * Gson model of a department: a numeric id and a name.
 */
package com.synevik.library.repository.models.remote.departments

import com.google.gson.annotations.SerializedName

data class NDepartment(
    @SerializedName("id") var id: Int,
    @SerializedName("name") var name: String
)
