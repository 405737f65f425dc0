/*
 * Carries two automatic-message counters, one for email and one for chat, parsed by Gson.
 */
package com.synevik.library.repository.models.remote.organization

import com.google.gson.annotations.SerializedName

data class Counters(
    @SerializedName("email_auto_messages_counter")
    var emailAutoMessagesCounter: Int,
    @SerializedName("chat_auto_messages_counter")
    var chatAutoMessagesCounter: Int
)
