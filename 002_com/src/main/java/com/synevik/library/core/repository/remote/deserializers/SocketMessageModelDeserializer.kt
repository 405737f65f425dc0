/*
 * Builds a PushMessage from a socket payload using the same file, time and text steps as
 * MessageModelDeserializer, but without the view-type check. Only markdownText receives the
 * emojified text, and isOnlyEmoji is set from the text alone.
 */
package com.synevik.library.core.repository.remote.deserializers

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.synevik.library.core.repository.models.remote.messages.MessageFile
import com.synevik.library.core.repository.models.socket.PushMessage
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.fixTime
import com.synevik.library.utils.extensions.parseToMillis
import java.lang.reflect.Type

/**
 * Adds file and emoji to this file [PushMessage]
 */
class SocketMessageModelDeserializer : JsonDeserializer<PushMessage> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PushMessage {

        // Plain Gson is used here, so no exclusion strategy applies, unlike in
        // MessageModelDeserializer.
        val messageModel = Gson().fromJson(json, PushMessage::class.java)

        val jsonObject = json.asJsonObject

        if (jsonObject.has("file")) {
            val fileElem = jsonObject["file"]
            // Null or array file values are skipped; otherwise "extension" takes priority over
            // "extensions".
            if (fileElem !is JsonArray && !fileElem.isJsonNull) {
                val file = Gson().fromJson<MessageFile>(fileElem, object : TypeToken<MessageFile>() {}.type)
                with(fileElem.asJsonObject) {
                    when {
                        has("extension") -> {
                            file.fileExtension = get("extension")
                                .asString
                        }
                        has("extensions") -> {
                            file.fileExtension = get("extensions")
                                .asString
                        }
                    }
                }
                messageModel.messageFile = file
            }
        }

        if (jsonObject.has("time")) {
            // Parsed with the same fixTime step and millisecond pattern as in
            // MessageModelDeserializer.
            val messageTime = jsonObject["time"].asString.fixTime().parseToMillis("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            messageModel.timeMillis = messageTime
        }

        var markdownText: String? = null
        var text: String? = null

        // markdown_text_string is not read here, so only markdown_text and text feed the result.
        if (jsonObject.has("markdown_text")) {
            val markdownTextElem = jsonObject["markdown_text"]
            if (!markdownTextElem.isJsonNull) {
                markdownText = markdownTextElem.asString
            }
        }

        if (jsonObject.has("text")) {
            val textElem = jsonObject["text"]
            if (!textElem.isJsonNull) {
                text = textElem.asString
            }
        }

        // Only null or empty markdown falls back to text, so markdown "  " with text "hi" keeps "
        // ".
        val messageText = if (markdownText == null || markdownText == "") {
            text
        } else {
            markdownText
        }

        val parsedText = EmojiUtils.emojify(messageText)

        messageModel.markdownText = parsedText

        // No view-type condition applies, so any text that isEmoji accepts marks the message
        // emoji-only, even when it has a file.
        messageModel.isOnlyEmoji = EmojiUtils.isEmoji(parsedText)

        return messageModel
    }

}
