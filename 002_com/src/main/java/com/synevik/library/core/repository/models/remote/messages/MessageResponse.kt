/*
 * Wraps a message event in which the "add" key fills message, set only through setAdd, and the
 * "update" key fills update.
 */
package com.synevik.library.core.repository.models.remote.messages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessageResponse() {
    @SerializedName("add")
    @Expose
    var message: MessageModel? = null
        private set
    @SerializedName("update")
    @Expose
    var update: MessageModel? = null
    fun setAdd(add: MessageModel) {
        message = add
    }
}
