/*
 * Splits departments into two lists under the JSON keys "online" and "offline".
 */
package com.synevik.library.repository.models.remote.departments

import com.google.gson.annotations.SerializedName

data class NDepartmentsData(
    @SerializedName("online") var online: List<NDepartment>,
    @SerializedName("offline") var offline: List<NDepartment>,
)
