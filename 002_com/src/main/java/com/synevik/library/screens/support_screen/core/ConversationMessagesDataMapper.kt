/*
 * Unwraps a conversation response to its list of message items so later stages work on plain
 * lists.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages

import io.reactivex.functions.Function

private object ConversationMessagesDataMapper :
    Function<ResponseConversationMessages, List<DataItem>?> {
    /**
     * Returns the data field as is, so a null list passes through.
     */
    override fun apply(it: ResponseConversationMessages) = it.data
}
