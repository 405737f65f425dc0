/*
 * Wraps the server's message list under the "data" key, and messages returns that same list.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

data class NMessagesResponse(
    @SerializedName("data")
    val data: List<NMessage>
) {
    val messages: List<NMessage>
        get() = data
}
