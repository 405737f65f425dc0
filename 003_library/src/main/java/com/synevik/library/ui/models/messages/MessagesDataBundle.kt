package com.synevik.library.ui.models.messages

/**
 * A page of messages with the chat-rating settings found among them.
 */
data class MessagesDataBundle(
    val messagesList: List<MessageModel>,
    val isRatingAvailable: Boolean,
    val config_count: Int,
    val config_clientEnabled: Boolean,
)
