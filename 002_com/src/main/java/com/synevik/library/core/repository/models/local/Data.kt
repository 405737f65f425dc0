/*
 * Gson model for a typed resource: a type string, device attributes, and relationships linking it
 * to an application, all three nullable.
 */
package com.synevik.library.core.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data {

    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("attributes")
    @Expose
    var attributes: Attributes? = null
    @SerializedName("relationships")
    @Expose
    var relationships: Relationships? = null

}
