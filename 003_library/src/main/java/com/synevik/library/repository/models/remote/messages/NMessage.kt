/*
 * Models one chat message as Gson reads it from JSON, with each constructor field bound to the key
 * in its annotation. Every constructor parameter has a default, so Kotlin emits a no-argument
 * constructor, and keys missing from the payload keep these defaults. The predicate methods
 * classify a message by its from and type strings and by the attached broadcast's type and
 * sendingType numbers, and the combined checks are built from the smaller ones.
 */
package com.synevik.library.repository.models.remote.messages

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

open class NMessage(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("broadcastId")
    val broadcastId: Int? = null,
    @SerializedName("cid")
    var cid: String? = null,
    @SerializedName("subject")
    val subject: String? = null,
    @SerializedName("agent")
    val agent: Int? = null,
    @SerializedName("read")
    var read: Boolean = false,
    @SerializedName("createdAt")
    var createdAt: TimeData = TimeData(),
    @SerializedName("updatedAt")
    val updatedAt: TimeData? = null,
    @SerializedName("notifyByEmail")
    val notifyByEmail: Boolean = false,
    @SerializedName("edited")
    val edited: Boolean = false,
    @SerializedName("customerNotified")
    val customerNotified: Boolean = false,
    @SerializedName("isResendIfUnseenDisabled")
    val isResendIfUnseenDisabled: String? = null,
    @SerializedName("chat")
    var chat: Int = -1,
    @SerializedName("optionSelectionReply")
    var botReply: NBotReply? = null,
    @SerializedName("broadcastChat")
    val broadcastChat: Int? = -1,
    @SerializedName("externalId")
    val externalId: String? = null,
    @SerializedName("accessibleByCustomers")
    val accessibleByCustomers: Boolean? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("unreadMessagesCount")
    val unreadMessagesCount: Int = 0,
    @SerializedName("from")
    var from: String = "",
    @SerializedName("parameters")
    var parameters: NChatBotParameters? = null,
    @SerializedName("content")
    val content: List<NContentItem>? = null,
    @SerializedName("broadcast")
    var broadcast: NBroadcast? = null,
    @SerializedName("files")
    val files: List<NFile>? = null
) {
    // These three fields have no @SerializedName, so under Gson's default naming they are matched
    // by their own field names.
    var extraItems: List<Any>? = null
    var attachment: NMessageAttachment? = null
    var techData: NTechData? = null

    // Private, so callers read it only through getNonBlankMarkdownText.
    @SerializedName("markdownText")
    private var markdownText: String? = null

    @SerializedName("text")
    var text: String? = null

    /**
     * Set on a reply built on the device; the server's messages leave it null.
     */
    var isCustomerReply: Boolean? = null

    // Returns true both when content is null and when it is an empty list.
    fun hasNoContent(): Boolean {
        return content.isNullOrEmpty()
    }

    fun isFromAgent(): Boolean {
        // An exact, case-sensitive match, so the default empty from never counts as an agent.
        return from == "agent"
    }

    fun isMessage(): Boolean {
        return type == "message"
    }

    fun isEmail(): Boolean {
        return type == "email"
    }

    fun isTech(): Boolean {
        return type == "tech"
    }

    fun getNonBlankMarkdownText(): String? {
        // Blank means empty or whitespace only, so both "" and "  " come back as null.
        return markdownText?.takeIf { !it.isBlank() }
    }

    fun getNonBlankText(): String? {
        return text?.takeIf { !it.isBlank() }
    }

    fun isAgentCustomerNotifiedMessage(): Boolean {
        return isFromAgent() && isMessage() && customerNotified
    }

    fun isAgentBroadcast(): Boolean {
        return isFromAgent() && broadcast != null
    }

    // Returns false when broadcast is null, because null == 2 is false.
    fun isAgentBroadcastSendingType2(): Boolean {
        return isAgentBroadcast() && (broadcast?.sendingType == 2)
    }

    fun isAgentBroadcastSendingType1(): Boolean {
        return isAgentBroadcast() && (broadcast?.sendingType == 1)
    }

    // Unlike the sendingType checks, these type checks do not require an agent sender. A null
    // broadcast gives false.
    fun isBroadcastType2(): Boolean {
        return (broadcast?.type == 2)
    }

    fun isBroadcastType1(): Boolean {
        return (broadcast?.type == 1)
    }

    fun isBroadcastType3(): Boolean {
        return (broadcast?.type == 3)
    }

    // Both parts must hold: an agent message with a broadcast whose sendingType is 1 and whose
    // type is 1.
    fun isAgentBroadcastSendingType1AndBroadcastType1(): Boolean {
        return isAgentBroadcastSendingType1() && isBroadcastType1()
    }

    fun isAgentBroadcastSendingType2AndBroadcastType1(): Boolean {
        return isAgentBroadcastSendingType2() && isBroadcastType1()
    }

    fun isAgentBroadcastSendingType2AndBroadcastType2(): Boolean {
        return isAgentBroadcastSendingType2() && isBroadcastType2()
    }
}
