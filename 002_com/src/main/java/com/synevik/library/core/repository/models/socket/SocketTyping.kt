/*
 * Gson fills user from the payload's user key; it stays null when that key is missing.
 */
package com.synevik.library.core.repository.models.socket

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.socket.TypingUser

class SocketTyping {

    @SerializedName("user")
    @Expose
    var user: TypingUser? = null

}
