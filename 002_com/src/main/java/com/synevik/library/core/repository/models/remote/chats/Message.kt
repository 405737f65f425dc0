/*
 * Maps one message object from JSON. Its type and id sit at the top level, while the message
 * content and flags are read from the nested "attributes" object into MessageAttributes.
 */
package com.synevik.library.core.repository.models.remote.chats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Message {
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("attributes")
    @Expose
    var attributes: MessageAttributes? = null
}
