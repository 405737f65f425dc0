/*
 * Wraps one remote NMessage in a ChatLastMessage by handing it to that constructor unchanged.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.items.ChatLastMessage

internal class MessageItemMapper {

    suspend fun map(from: NMessage): ChatLastMessage {
        return ChatLastMessage(from)
    }

}
