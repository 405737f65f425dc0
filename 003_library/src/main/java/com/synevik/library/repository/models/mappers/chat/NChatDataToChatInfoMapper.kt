package com.synevik.library.repository.models.mappers.chat

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.ui.models.chat.ChatInfo
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

/**
 * Turns a server chat into what the chat screen and the chats list show: its last message and
 * customer mapped, its stored draft attached. lastChatId is the chat last opened here.
 */
internal class NChatDataToChatInfoMapper(
    private val lastChatId: Int,
    private val draftMessagesRepository: DraftMessagesRepositoryI,
    private val messageMapper: NMessageToMessageItemMapper,
    private val customerMapper: NCustomerToHcUserModelMapper,
    private val role: MessageModel.From,
) : Mapper<NChatData, ChatData> {

    override suspend fun map(from: NChatData): ChatData = ChatData(
        id = from.id,
        status = from.status,
        createdAt = from.createdAt?.time,
        lastMessageAt = from.lastMessageAt?.time ?: 0L,
        lastMessage = from.lastMessage?.let { messageMapper.map(it) },
        customer = from.customer?.let { customerMapper.map(it) },
        agent = from.agent,
        communicatedAgents = from.communicatedAgents.orEmpty().toSet(),
        unreadMessagesCount = from.unreadMessagesCount ?: 0,
        draftMessage = draftMessagesRepository.getDraftMessage(from.id),
        isBroadcastChat = from.isBroadcastChat,
        isLockedByBot = from.locked == true,
        isOnline = from.customer?.online == true,
        createdWith = ChatData.CreatedWith.fromValue(from.createdBy),
    )
}

/**
 * A chats-list entry from a new message: the chat it belongs to with that message as its last one.
 */
internal class NMessageToChatInfoMapper(
    private val lastChatId: Int,
    private val role: MessageModel.From,
    private val messageMapper: NMessageToMessageItemMapper,
) : Mapper<NMessage, ChatInfo> {

    override suspend fun map(from: NMessage): ChatInfo = ChatInfo(
        chatId = from.chat,
        agent = from.agent,
        lastMessageAt = from.createdAt.time,
        lastMessage = messageMapper.map(from),
        unreadMessagesCount = from.unreadMessagesCount,
    )
}

/**
 * A chats-list entry from a chat's changed status, agent or bot lock.
 */
internal class SChatChangedToChatInfoMapper(
    private val role: MessageModel.From = MessageModel.From.CUSTOMER,
) : Mapper<SChatChanged, ChatInfo> {

    override suspend fun map(from: SChatChanged): ChatInfo = ChatInfo(
        chatId = from.id,
        status = from.status,
        agent = from.agent,
        isLockedByBot = from.locked == true,
    )
}
