/*
 * Gson top-level wrapper that places the Data resource under the JSON key data.
 */
package com.synevik.library.core.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Device {

    @SerializedName("data")
    @Expose
    var data: Data? = null

}
