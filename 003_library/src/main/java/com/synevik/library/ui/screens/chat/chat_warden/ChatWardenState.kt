/*
 * Holds a snapshot of a chat's lock, bot parameters, rating display settings, attachment and
 * team-online flags, and chat creation permission.
 */
package com.synevik.library.ui.screens.chat.chat_warden

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chats_list.ChatCreationAllowedState

internal data class ChatWardenState(
    val chatLock: HcChatLock? = null,
    val botParameters: MessageModel.BotParameters? = null,
    val botAgent: Int? = null,
    val rating: Rating? = null,
    val isAttachmentsEnabled: Boolean = false,
    var chatCreationAllowedState: ChatCreationAllowedState = ChatCreationAllowedState.Unknown,
    val isTeamOnline: Boolean = false
) {
    /**
     * True when bot parameters are present or the lock is Bot; either condition alone is enough,
     * so a Closed lock without bot parameters gives false.
     */
    val isBotFlowRunning: Boolean
        get() = botParameters != null || chatLock is HcChatLock.Bot

    data class Rating(
        val isVisible: Boolean,
        val ratingType: Int = 3,
        val isInverted: Boolean = false
    )
}
