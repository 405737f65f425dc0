/*
 * Request body for sending a message, with a Gson name on every field. Its File mirrors the five
 * serialized fields of MessageOutModel.File, and its secondary constructor copies them across.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike MessageOutModel, cid defaults to an empty string here. chatId is serialized as "chat" and
 * files as "file".
 */
class MessageSendModel(
    @SerializedName("text")
    var text: String? = null,

    @SerializedName("chat")
    var chatId: Int? = null,

    @SerializedName("markdownText")
    var markdownText: String? = null,

    @SerializedName("emailText")
    var emailText: String? = null,

    @SerializedName("htmlText")
    var htmlText: String? = null,

    @SerializedName("subject")
    var emailSubject: String? = null,

    @SerializedName("content")
    var content: List<SendContentItem>? = null,

    @SerializedName("type")
    var type: String = "",

    @SerializedName("from")
    var from: String = "agent",

    @SerializedName("createdAt")
    var createdAt: String = "",

    @SerializedName("file")
    var files: List<File>? = null,

    @SerializedName("cid")
    var cid: String = "",
) {
    class File(
        @SerializedName("cdn_name")
        val cdnName: String?,

        @SerializedName("extension")
        val extension: String?,

        @SerializedName("original_filename")
        val originalName: String?,

        @SerializedName("size")
        val size: Long?,

        @SerializedName("resource_type")
        val resourceType: String?,
    ) {
        /**
         * Only the five serialized fields are copied; the source's uri is dropped.
         */
        constructor(file: MessageOutModel.File) : this(
            cdnName = file.cdnName,
            extension = file.extension,
            originalName = file.originalName,
            size = file.size,
            resourceType = file.resourceType
        )
    }
}
