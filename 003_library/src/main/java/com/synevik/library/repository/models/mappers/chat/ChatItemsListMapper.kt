/*
 * Maps a list of remote chat records to ChatItems in order, using a single ChatItemMapper built
 * from the given repository, so every record gets its own draft lookup.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.chats.ChatItem

internal class ChatItemsListMapper(
    private val repository: Repository
) {

    suspend fun mapChatItems(
        from: List<NChatData>
    ): List<ChatItem> {
        val chatItemMapper = ChatItemMapper(repository)

        // Because map runs the suspend mapper one element at a time, the draft lookups happen one
        // after another rather than in parallel.
        return from.map { remoteRawChatItem ->
            chatItemMapper.mapChatItem(remoteRawChatItem)
        }
    }

}
