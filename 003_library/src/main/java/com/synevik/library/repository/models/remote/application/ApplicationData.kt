/*
 * Gson model of the response's data object: type, id, the AppAttributes that NApplicationResponse
 * reads, and a private customer authentication secret, all nullable.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApplicationData(
    @field:SerializedName("type")
    @field:Expose
    private val type: String?,
    @field:SerializedName("id")
    @field:Expose
    private val id: Int?,
    @field:SerializedName("attributes")
    @field:Expose
    val attributes: AppAttributes?,
    @field:SerializedName("customer_authentication_secret")
    @field:Expose
    private val customerAuthenticationSecret: String?
)
