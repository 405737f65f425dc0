/*
 * Immutable state of one chat screen; isNewChat is recomputed from chatId on every read, so it
 * stays in step with each copy().
 */
package com.synevik.library.ui.models.chat

import com.synevik.library.utils.constants.isValidId

data class ChatState(
    val chatId: Int = -1,
    val departmentId: Int? = null,
    val isBroadcastChat: Boolean = false,
    val isClosed: Boolean = false,
    val isChatCreating: Boolean = false,
    val delayedMessageUuids: Set<String> = emptySet(),
    val isWaitingMessageFormRequested: Boolean = false
) {
    val isNewChat: Boolean get() = !chatId.isValidId
}
