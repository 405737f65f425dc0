/*
 * Gson model holding the notify block, which is parsed as a socket Event rather than as the Notify
 * class.
 */
package com.synevik.library.core.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.socket.Event

class Meta {
    @SerializedName("notify")
    @Expose
    var notify: Event? = null
}
