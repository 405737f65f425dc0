/*
 * Top-level wrapper that places one Data object under the JSON key data.
 */
package com.synevik.library.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Device {
    @SerializedName("data")
    @Expose
    var data: Data? = null
}
