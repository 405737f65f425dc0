/*
 * Combines a type string with Attributes and Relationships objects nested under the keys
 * attributes and relationships; each stays null until set or parsed.
 */
package com.synevik.library.models.local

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
