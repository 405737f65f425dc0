/*
 * Maps remote chat entries to chat data items by handing each element, in order, to the injected
 * NChatDataToChatInfoMapper.
 */
package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.utils.Mapper

internal open class NChatDataListToChatItemsListMapper constructor(
    private val chatInfoMapper: NChatDataToChatInfoMapper
) : Mapper<List<NChatData>, List<ChatData>> {

    override suspend fun map(from: List<NChatData>): List<ChatData> {
        // The list is presized to the input size; an empty input gives an empty list.
        return ArrayList<ChatData>(from.size).apply {
            from.forEach { add(chatInfoMapper.map(it)) }
        }
    }

}
