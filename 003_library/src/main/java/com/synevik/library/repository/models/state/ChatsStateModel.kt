/*
 * Chat summary whose defaults mean zero unread chats and no chats.
 */
package com.synevik.library.repository.models.state

data class ChatsStateModel(
    val unreadChatsCount: Int = 0,
    val customerHasChats: Boolean = false
)
