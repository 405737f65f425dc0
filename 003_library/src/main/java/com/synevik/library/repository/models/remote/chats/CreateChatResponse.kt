/*
 * Gson wrapper whose "data" object carries a type string and a numeric id.
 */
package com.synevik.library.repository.models.remote.chats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class CreateChatResponse {
    @SerializedName("data")
    @Expose
    var data: Data? = null
}
