/*
 * Wraps one ApplicationData under the JSON key data; it is null until set or parsed.
 */
package com.synevik.library.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Application {
    @SerializedName("data")
    @Expose
    var data: ApplicationData? = null
}
