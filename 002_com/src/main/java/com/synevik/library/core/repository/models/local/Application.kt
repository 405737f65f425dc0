/*
 * Gson wrapper that nests an application reference under the JSON key data.
 */
package com.synevik.library.core.repository.models.local

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Application {

    @SerializedName("data")
    @Expose
    var data: ApplicationData? = null
}
