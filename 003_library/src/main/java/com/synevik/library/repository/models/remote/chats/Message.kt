/*
 * One message in type, id and attributes form; the attributes object carries text, author and
 * delivery details, or stays null.
 */
package com.synevik.library.repository.models.remote.chats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class Message {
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
