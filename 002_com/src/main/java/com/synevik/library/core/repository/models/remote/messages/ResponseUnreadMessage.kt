/*
 * Gson model of an unread message, with each field bound to a JSON key. The primitive fields
 * default to false or 0 when their key is missing. The loosely typed keys are held as Any?, so
 * whatever JSON value arrives is kept without a fixed type. toString renders every field for
 * logging.
 */
package com.synevik.library.core.repository.models.remote.messages

import com.google.gson.annotations.SerializedName

class ResponseUnreadMessage {

    @SerializedName("author_name")
    var authorName: String? = null

    /**
     * This Boolean is non-null, so a missing read key leaves false rather than null.
     */
    @SerializedName("read")
    var isRead: Boolean = false

    @SerializedName("attachments")
    var attachments: List<Any>? = null

    /**
     * Because the type is Any?, Gson fills it with whatever the JSON holds, such as a string or a
     * map.
     */
    @SerializedName("subject")
    var subject: Any? = null

    @SerializedName("notify_by_email")
    var isNotifyByEmail: Boolean = false

    @SerializedName("markdown_text")
    var markdownText: Any? = null

    /**
     * The JSON key is chat_id, but toString prints this under the label conversation_id.
     */
    @SerializedName("chat_id")
    var chatId: Int = 0

    @SerializedName("html_text")
    var htmlText: Any? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("from")
    var from: String? = null

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("text")
    var text: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("updated")
    var updated: Any? = null

    @SerializedName("cid")
    var cid: Any? = null

    /**
     * Builds Response{...} with each field written as name = 'value'. Null fields print literally,
     * for example author_name = 'null'.
     */
    override fun toString(): String {
        return "Response{" +
                "author_name = '" + authorName + '\''.toString() +
                ",read = '" + isRead + '\''.toString() +
                ",attachments = '" + attachments + '\''.toString() +
                ",subject = '" + subject + '\''.toString() +
                ",notify_by_email = '" + isNotifyByEmail + '\''.toString() +
                ",markdown_text = '" + markdownText + '\''.toString() +
                ",conversation_id = '" + chatId + '\''.toString() +
                ",html_text = '" + htmlText + '\''.toString() +
                ",name = '" + name + '\''.toString() +
                ",from = '" + from + '\''.toString() +
                ",id = '" + id + '\''.toString() +
                ",text = '" + text + '\''.toString() +
                ",time = '" + time + '\''.toString() +
                ",updated = '" + updated + '\''.toString() +
                ",cid = '" + cid + '\''.toString() +
                "}"
    }
}
