/*
 * Gson model that points a resource to its Application wrapper under the key application.
 */
package com.synevik.library.core.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Relationships {

    @SerializedName("application")
    @Expose
    var application: Application? = null

}
