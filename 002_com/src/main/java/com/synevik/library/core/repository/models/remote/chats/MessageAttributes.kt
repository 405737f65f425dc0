/*
 * Holds the content and per-message fields that Gson fills from a message's "attributes" object.
 * Every field is nullable and stays null when its key is missing or set to JSON null.
 */
package com.synevik.library.core.repository.models.remote.chats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MessageAttributes {
    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("markdown_text")
    @Expose
    var markdownText: String? = null

    @SerializedName("html_text")
    @Expose
    var htmlText: String? = null

    @SerializedName("subject")
    @Expose
    var subject: String? = null

    /**
     * The time is kept as the raw JSON string and is not parsed into a date here.
     */
    @SerializedName("time")
    @Expose
    var time: String? = null

    @SerializedName("from")
    @Expose
    var from: String? = null

    @SerializedName("read")
    @Expose
    var read: Boolean? = null

    @SerializedName("notify_by_email")
    @Expose
    var notifyByEmail: Boolean? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("author_name")
    @Expose
    var authorName: String? = null

    @SerializedName("agent_id")
    @Expose
    var agentId: Int? = null

    /**
     * Typed as Any, so Gson builds generic values here and in broadcast, file, updated and
     * attachments. Nested objects become maps, arrays become lists and every JSON number becomes a
     * Double, so callers must check types and cast before use.
     */
    @SerializedName("metadata")
    @Expose
    var metadata: List<Any>? = null

    @SerializedName("broadcast")
    @Expose
    var broadcast: Any? = null

    @SerializedName("file")
    @Expose
    var file: List<Any>? = null

    @SerializedName("updated")
    @Expose
    var updated: Any? = null

    @SerializedName("customer_notified")
    @Expose
    var customerNotified: Boolean? = null

    @SerializedName("conversation_id")
    @Expose
    var conversationId: Int? = null

    @SerializedName("is_private")
    @Expose
    var isPrivate: Boolean? = null

    @SerializedName("attachments")
    @Expose
    var attachments: List<Any>? = null

    @SerializedName("sending_type")
    @Expose
    var sendingType: Boolean? = null
}
