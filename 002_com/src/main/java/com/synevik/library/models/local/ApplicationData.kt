/*
 * Holds a type and an id under the keys type and id; both are nullable, so absent keys stay null.
 */
package com.synevik.library.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApplicationData {
    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null
}
