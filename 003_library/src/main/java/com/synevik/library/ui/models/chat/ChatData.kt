/*
 * Describes one chat for the chat screen and chats list. Changes come back as new copies from
 * updateLastMessage and mergeWith; createdAt is the only var field.
 */
package com.synevik.library.ui.models.chat

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chats_list.ChatCreationAllowedState

/**
 * A chat as the chat screen and the chats list show it. id -1 is a chat not created yet.
 */
internal data class ChatData(
    val id: Int = -1,
    val status: Int? = null,
    var createdAt: Long? = null,
    val lastMessageAt: Long = 0,
    val lastMessage: MessageModel? = null,
    val customer: HcUserModel? = null,
    val agent: Int? = null,
    val communicatedAgents: Set<Int> = emptySet(),
    val unreadMessagesCount: Int = 0,
    val draftMessage: String? = null,
    val isBroadcastChat: Boolean = false,
    val isLockedByBot: Boolean = false,
    val isOnline: Boolean = false,
    val createdWith: CreatedWith? = null,
    val chatCreationAllowedState: ChatCreationAllowedState = ChatCreationAllowedState.Unknown,
) {
    /**
     * Status 5 is a closed chat.
     */
    val isClosed: Boolean
        get() = status == 5

    /**
     * Reads isLockedByBot; no separate bot flag is stored.
     */
    val isBotActive: Boolean
        get() = isLockedByBot

    /**
     * Takes the new message's time even when it is earlier than the current lastMessageAt, whereas
     * mergeWith keeps the later of the two.
     */
    fun updateLastMessage(message: MessageModel): ChatData = copy(lastMessage = message, lastMessageAt = message.time)

    /**
     * Takes the other chat's values where it has them.
     */
    fun mergeWith(chat: ChatData): ChatData = copy(
        status = chat.status ?: status,
        agent = chat.agent ?: agent,
        lastMessage = chat.lastMessage ?: lastMessage,
        lastMessageAt = maxOf(chat.lastMessageAt, lastMessageAt),
        communicatedAgents = communicatedAgents + chat.communicatedAgents,
        unreadMessagesCount = chat.unreadMessagesCount,
        isLockedByBot = chat.isLockedByBot,
    )

    /**
     * Each value is the string that fromValue matches exactly, case included.
     */
    enum class CreatedWith(val value: String) {
        CUSTOMER_MESSAGE("customer_message"),
        AGENT_MESSAGE("agent_message"),
        BROADCAST_REPLY("broadcast_reply");

        companion object {
            /**
             * A null or unknown value gives null, whereas MessageModel.From.fromValue falls back
             * to AGENT.
             */
            fun fromValue(value: String?) = entries.find { it.value == value }
        }
    }
}
