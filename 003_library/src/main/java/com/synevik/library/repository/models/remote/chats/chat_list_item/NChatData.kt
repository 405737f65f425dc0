/*
 * Holds one chat as read from a remote chat list, with each property bound to a JSON key through
 * Gson's SerializedName. Timestamps arrive as TimeData, the latest message as NMessage and the
 * customer as NCustomer, while agents, applications and department are integer ids. Every property
 * but id is nullable, and all have defaults, so a partial set of values still yields an object.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.customer.NCustomerDefaultAttributes
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData

/**
 * Built with no arguments, it has id -1, status 0 and every other property null.
 */
data class NChatData(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("broadcastChat") val broadcastChatId: Int? = null,
    @SerializedName("heardFrom") val heardFrom: TimeData? = null,
    @SerializedName("dateToSort") val dateToSort: TimeData? = null,
    @SerializedName("status") val status: Int? = 0,
    @SerializedName("applicationId") val applicationId: Int? = null,
    @SerializedName("applications") val applications: List<Int>? = null,
    @SerializedName("createdAt") val createdAt: TimeData? = null,
    @SerializedName("lastMessageAt") val lastMessageAt: TimeData? = null,
    @SerializedName("lastMessage") val lastMessage: NMessage? = null,
    @SerializedName("customer") val customer: NCustomer? = null,
    @SerializedName("agent") val agent: Int? = null,
    @SerializedName("lastCommunicatedAgentId") val lastCommunicatedAgentId: Int? = null,
    @SerializedName("communicatedAgents") val communicatedAgents: List<Int>? = null,
    @SerializedName("closedBy") val closedBy: String? = null,
    @SerializedName("lastCustomerSubject") val lastCustomerSubject: Any? = null,
    @SerializedName("notes") val notes: Any? = null,
    @SerializedName("closedAt") val closedAt: TimeData? = null,
    @SerializedName("unreadMessagesCount") val unreadMessagesCount: Int? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("rating") val rating: Int? = null,
    @SerializedName("department") val department: Int? = null,
    @SerializedName("locked") val locked: Boolean? = null,
    @SerializedName("createdBy") val createdBy: String? = null,
    @SerializedName("integrationError") val integrationError: String? = null,
    @SerializedName("provider") val provider: String? = null
) {
    // Because it is declared in the body, it is left out of equals, hashCode, toString and copy,
    // and it can be filled in after construction.
    var customerDefaultAttributes: NCustomerDefaultAttributes? = null

    // True only when type is exactly "broadcastChat". It ignores broadcastChatId, and a null type
    // gives false.
    val isBroadcastChat: Boolean
        get() = type == "broadcastChat"
}
