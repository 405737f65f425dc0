/*
 * Wraps a remote chat record into a ChatItem, pairing the unchanged record with the draft message
 * the repository returns for that chat id.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.chats.ChatItem

internal class ChatItemMapper(
    private val repository: Repository
) {

    suspend fun mapChatItem(
        from: NChatData
    ): ChatItem {
        // Each call makes one suspending repository lookup.
        return ChatItem(
            remoteRaw = from,
            draftMessage = repository.loadDraftMessage(from.id)
        )
    }
}
