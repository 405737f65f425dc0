/*
 * Builds a ChatInfo from a remote chat record by converting each timestamp through its millis
 * property and filling defaults where a value is missing. After construction, it appends the
 * agents who took part in the chat.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.chats.ChatCustomer
import com.synevik.library.chats.ChatInfo
import com.synevik.library.messages.ChatLastMessage

internal class ChatInfoMapper {

    suspend fun mapChatInfo(
        from: NChatData
    ): ChatInfo {

        val chatInfo = ChatInfo(
            id = from.id,
            heardFrom = from.heardFrom?.millis ?: from.lastMessageAt?.millis ?: 0L,
            status = from.status,
            createdAt = from.createdAt.millis,
            lastMessageAt = from.lastMessageAt?.millis ?: 0L,
            lastMessage = from.lastMessage?.let { ChatLastMessage(it) },
            customer = ChatCustomer(from.customer),
            agent = from.agent,
            closedBy = from.closedBy,
            lastCustomerSubject = from.lastCustomerSubject,
            notes = from.notes,
            closedAt = from.closedAt?.millis,
            rating = from.rating,
            customerOnline = from.customer.online ?: false
        )

        // Agents are added into ChatInfo's own collection after it is built, and a null remote
        // list leaves that collection untouched.
        from.communicatedAgents?.let {
            chatInfo.communicatedAgents.addAll(it)
        }

        return chatInfo
    }

}
