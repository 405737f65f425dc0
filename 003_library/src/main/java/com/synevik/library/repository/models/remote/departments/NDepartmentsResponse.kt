/*
 * Top-level response holding the department lists under the JSON "data" key.
 */
package com.synevik.library.repository.models.remote.departments

import com.google.gson.annotations.SerializedName

data class NDepartmentsResponse(@SerializedName("data") var data: NDepartmentsData)
