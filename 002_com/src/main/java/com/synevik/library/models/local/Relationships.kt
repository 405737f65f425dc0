/*
 * Holds one Application under the JSON key application; it is null until set or parsed.
 */
package com.synevik.library.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Relationships {
    @SerializedName("application")
    @Expose
    var application: Application? = null
}
