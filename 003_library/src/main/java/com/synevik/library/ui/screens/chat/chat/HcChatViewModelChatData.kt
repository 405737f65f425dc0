/*
 * Returns a copy of the chat data with only its chat-creation-allowed state replaced by the given
 * threshold, leaving the passed instance unchanged.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.screens.chats_list.ChatCreationAllowedState

internal fun HcChatViewModel.hcChatViewModelChatData(
    chatData: ChatData,
    threshold: ChatCreationAllowedState
): ChatData {
    return chatData.copy(chatCreationAllowedState = threshold)
}
