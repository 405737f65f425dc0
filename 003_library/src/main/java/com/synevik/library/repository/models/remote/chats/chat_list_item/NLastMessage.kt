/*
 * Holds a chat-list entry's last message as Gson parses it: constructor fields keep the metadata
 * with defaults, and the four text variants stay private behind getters.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.repository.models.remote.messages.NTechData
import com.synevik.library.repository.models.time.TimeData

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * The text properties declared in the body are left out of equals, hashCode, copy and toString.
 */
data class NLastMessage(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("read")
    val read: Boolean = false,
    @SerializedName("subject")
    val subject: String? = null,
    @SerializedName("createdAt")
    val createdAt: TimeData = TimeData(),
    @SerializedName("updatedAt")
    val updatedAt: TimeData? = null,
    @SerializedName("notifyByEmail")
    val notifyByEmail: Boolean = false,
    @SerializedName("file")
    val file: NFile? = null,
    @SerializedName("edited")
    val edited: Boolean = false,
    @SerializedName("cid")
    val cid: Any? = Any(),
    @SerializedName("customerNotified")
    val customerNotified: Boolean = false,
    @SerializedName("isResendIfUnseenDisabled")
    val isResendIfUnseenDisabled: Boolean = false,
    @SerializedName("tech_data")
    val techData: NTechData? = null
) {

    // Text variants are filled in by Gson; blank values are exposed as null.
    @SerializedName("markdownText")
    private var markdownText: String? = null

    /**
     * Starts as an empty string, not null; getText maps both to null, so a missing text and an
     * empty text look the same.
     */
    @SerializedName("text")
    private val text: String? = ""

    @SerializedName("htmlText")
    private var htmlText: String? = null

    @SerializedName("emailText")
    private var emailText: String? = null

    /**
     * For example, a text of three spaces fails isNotBlank and yields null, while "hi" is returned
     * unchanged.
     */
    fun getText(): String? = text?.takeIf { it.isNotBlank() }
    fun getHtmlText(): String? = htmlText?.takeIf { it.isNotBlank() }
    fun getEmailText(): String? = emailText?.takeIf { it.isNotBlank() }
    fun getMarkdownText(): String? = markdownText?.takeIf { it.isNotBlank() }
}
