/*
 * Gson model of response metadata holding two optional socket events, read from the notify and
 * private_message_notify keys.
 */
package com.synevik.library.core.repository.models.remote.conversation

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.socket.Event

class Meta {
    @SerializedName("notify")
    var notify: Event? = null

    @SerializedName("private_message_notify")
    var notifyPrivate: Event? = null
}
