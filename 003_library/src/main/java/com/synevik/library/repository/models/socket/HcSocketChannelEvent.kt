/*
 * Each subclass wraps the already parsed payload of one chat-channel event; because the class is
 * sealed, a when expression over it must handle every subclass, so adding one breaks such
 * expressions until they cover it.
 */
package com.synevik.library.repository.models.socket

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged

/**
 * What a chat's socket channel reports.
 */
internal sealed class HcSocketChannelEvent {
    class MessageNew(val message: NMessage) : HcSocketChannelEvent()
    class MessageChanged(val message: MessageSocketEdit) : HcSocketChannelEvent()
    class MessageDeleted(val message: MessagesSocketDeleted) : HcSocketChannelEvent()
    /**
     * Holds only ids: the chat and the messages read in it.
     */
    class MessagesRead(val chatId: Int, val messagesIds: List<Int>) : HcSocketChannelEvent()
    class UserTyping(val customer: NCustomer) : HcSocketChannelEvent()
    /**
     * Online changes carry SUserChanged, whereas typing carries the NCustomer who typed.
     */
    class UserOnlineChanged(val customer: SUserChanged) : HcSocketChannelEvent()
    class ChatCreated(val chatData: NChatData) : HcSocketChannelEvent()
    /**
     * Holds only the changed fields, unlike the full NChatData of ChatCreated and ChatDeleted.
     */
    class ChatChanged(val chat: SChatChanged) : HcSocketChannelEvent()
    class ChatDeleted(val chatData: NChatData) : HcSocketChannelEvent()
    class Settings(val settings: SSettings) : HcSocketChannelEvent()
}
