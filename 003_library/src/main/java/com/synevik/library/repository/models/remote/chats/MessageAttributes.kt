/*
 * Maps a message's attributes object: text in plain, markdown and HTML forms, plus author, timing,
 * read state and attachment details. Every field is nullable and starts as null, so keys missing
 * from the JSON leave null instead of causing an error.
 */
package com.synevik.library.repository.models.remote.chats

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class MessageAttributes {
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
     * Kept as the raw string; no date parsing happens here.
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
     * Typed as Any, so Gson fills this and the other Any-typed fields below with its generic maps,
     * lists, strings, numbers or booleans rather than typed models.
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
