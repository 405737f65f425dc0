/*
 * Gson target for a response whose "data" key holds a chat type and id.
 */
package com.synevik.library.core.repository.models.remote.chats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateChatResponse {
    @SerializedName("data")
    @Expose
    var data: Data? = null
}
