/*
 * Gson model of the application resource. It holds a type and id, its AppAttributes and a customer
 * authentication secret, and each field stays null until the parser sets it.
 */
package com.synevik.library.core.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {
    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("attributes")
    @Expose
    var attributes: AppAttributes? = null

    @SerializedName("customer_authentication_secret")
    @Expose
    var customerAuthenticationSecret: String? = null
}
