package com.synevik.library.ui.models.chat

import com.synevik.library.ui.models.messages.MessageModel

class ChatInfo(
    var chatId: Int = -1,
    var heardFrom: Long = 0,
    var status: Int? = null,
    var createdAt: Long? = 0,
    val dateToSort: Long = 0,
    val lastMessageAt: Long = 0,
    var lastMessage: MessageModel? = null,
    val customer: HcUserModel = HcUserModel(),
    var agent: Int? = null,
    val closedBy: Any? = Any(),
    val lastCustomerSubject: Any? = Any(),
    val notes: Any? = Any(),
    val closedAt: Long? = null,
    val rating: Int? = null,
    val isOnline: Boolean = false,
    val communicatedAgents: MutableSet<Any?> = mutableSetOf(),
    var draftMessage: String? = null,
    var unreadMessagesCount: Int = -1,
    var isClosed: Boolean = false,
    val isBroadcast: Boolean = false,
    var isUnreadCounterCleared: Boolean = false,
    var flagAddUnread: Boolean = false,

    val departmentId: Int? = null,
    val applicationId: Int? = null,
    val tags: List<Any?>? = null,
    var isLockedByBot: Boolean = false,
    val createdBy: CreatedWith? = null,
) {
    enum class CreatedWith(val value: String) {
        CUSTOMER_MESSAGE("customer_message"),
        AGENT_MESSAGE("agent_message"),
        BROADCAST_REPLY("broadcast_reply");

        companion object {
            /**
             * Returns null for a null or unrecognised value.
             */
            fun fromValue(value: String?) = entries.find { it.value == value }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is ChatInfo
                && customer == other.customer
                && unreadMessagesCount == other.unreadMessagesCount
                && isOnline == other.isOnline
                && lastMessage == other.lastMessage
                && status == other.agent
                && heardFrom == other.heardFrom
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Folds an update into this chat in place and returns this; fields the update leaves null,
     * zero or negative keep their current value.
     */
    fun mergeFrom(chat: ChatInfo) = apply {
        // isClosed is taken only together with a non-null status, so the two stay in step.
        chat.status?.let {
            status = it
            isClosed = chat.isClosed
        }
        // Agents are replaced wholesale, not merged; an empty update empties the set.
        with(communicatedAgents) {
            this.clear()
            this.addAll(chat.communicatedAgents)
        }
        chat.agent?.let { agent = it }
        if (chat.heardFrom > 0) {
            heardFrom = chat.heardFrom
        }
        // -1 is the default and means no count, so it never overwrites a known one.
        if (chat.unreadMessagesCount >= 0) {
            unreadMessagesCount = chat.unreadMessagesCount
        }
        // Order matters: the clear flag overrides any count just copied, and the add flag is
        // checked after it.
        if (chat.isUnreadCounterCleared) {
            unreadMessagesCount = 0
        }
        // Adds one only from zero, e.g. 0 becomes 1 but 3 stays 3.
        if (chat.flagAddUnread && unreadMessagesCount == 0) {
            unreadMessagesCount += 1
        }
        chat.lastMessage?.let { lastMessage = MessageModel(it) }
    }

    override fun toString(): String = "ChatInfo(" +
            "id=$chatId, " +
            "heardFrom=$heardFrom, " +
            "status=$status, " +
            "createdAt=$createdAt, " +
            "dateToSort=$dateToSort, " +
            "lastMessageAt=$lastMessageAt, " +
            "lastMessage=$lastMessage, " +
            "customer=$customer, " +
            "agent=$agent, " +
            "closedBy=$closedBy, " +
            "lastCustomerSubject=$lastCustomerSubject, " +
            "notes=$notes, " +
            "closedAt=$closedAt, " +
            "rating=$rating, " +
            "isOnline=$isOnline, " +
            "communicatedAgents=$communicatedAgents, " +
            "draftMessage=$draftMessage, " +
            "unreadMessagesCount=$unreadMessagesCount, " +
            "isClosed=$isClosed, " +
            "isBroadcast=$isBroadcast, " +
            "isUnreadCounterCleared=$isUnreadCounterCleared, " +
            "flagAddUnread=$flagAddUnread, " +
            "departmentId=$departmentId, " +
            "applicationId=$applicationId, " +
            "tags=$tags, " +
            "isLockedByBot=$isLockedByBot, " +
            "createdBy=$createdBy" +
            ")"

    companion object
}
