/*
 * Gson model that pairs a map of Agent values keyed by integer with a Meta block carrying a notify
 * event.
 */
package com.synevik.library.core.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.remote.conversation.Agent

class Agents {
    @SerializedName("data")
    @Expose
    var data: Map<Int, Agent>? = null

    @SerializedName("meta")
    @Expose
    var meta: Meta? = null
}
