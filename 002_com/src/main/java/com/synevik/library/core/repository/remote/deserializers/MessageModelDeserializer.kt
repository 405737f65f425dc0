/*
 * Builds a MessageModel from a server message: Gson reflection maps it first, then the file, time,
 * text and id fields are read by hand. The view type is chosen only after the file and text are
 * set, because the checker reads both. The emoji check then reads that view type, so these steps
 * must stay in this order.
 */
package com.synevik.library.core.repository.remote.deserializers

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.synevik.library.core.repository.models.remote.messages.MessageFile
import com.synevik.library.core.repository.models.remote.messages.MessageModel
import com.synevik.library.core.repository.remote.strategies.ExcludeStrategy
import com.synevik.library.screens.support_screen.adapters.HCMessageUtils
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.fixTime
import com.synevik.library.utils.extensions.parseToMillis
import java.lang.reflect.Type

/**
 * Class that gets json from server and combines it into a [MessageModel]
 */
class MessageModelDeserializer : JsonDeserializer<MessageModel> {

    /**
     * Fields that ExcludeStrategy skips stay at their defaults until the manual steps below fill
     * them.
     */
    private val gson = GsonBuilder()
        .addDeserializationExclusionStrategy(ExcludeStrategy())
        .create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MessageModel {

        val messageModel = gson.fromJson(json, MessageModel::class.java)

        val jsonObject = json.asJsonObject

        if (jsonObject.has("file")) {
            val fileElem = jsonObject.get("file")
            // An array or null in "file" means there is no attachment, and messageFile is left
            // untouched.
            if (fileElem !is JsonArray && !fileElem.isJsonNull) {
                val file = Gson().fromJson<MessageFile>(fileElem, object : TypeToken<MessageFile>() {}.type)
                with(fileElem.asJsonObject) {
                    // The when takes the first matching key, so
                    // {"extension":"pdf","extensions":"png"} yields "pdf". With neither key,
                    // fileExtension keeps the value Gson mapped.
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
            // The string passes through fixTime and is then parsed with a pattern that expects
            // milliseconds and a zone offset such as +0000.
            val time = jsonObject.get("time").asString.fixTime()
            messageModel.timeMillis = time.parseToMillis("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            Log.d(
                "MESSAGE_TIME", "${messageModel.textString?.take(20)}: ${messageModel.timeMillis}" +
                        " -> $time"
            )
        }

        var markdownText: String? = null
        var text: String? = null

        if (jsonObject.has("markdown_text")) {
            val markdownTextElem = jsonObject.get("markdown_text")
            if (!markdownTextElem.isJsonNull) {
                markdownText = markdownTextElem.asString
            }
        }

        // This key is read after markdown_text, so it wins when both keys carry non-null values.
        if (jsonObject.has("markdown_text_string")) {
            val markdownTextElem = jsonObject.get("markdown_text_string")
            if (!markdownTextElem.isJsonNull) {
                markdownText = markdownTextElem.asString
            }
        }

        if (jsonObject.has("text")) {
            val textElem = jsonObject.get("text")
            if (!textElem.isJsonNull) {
                text = textElem.asString
            }
        }

        // Blank markdown falls back to plain text: markdown "  " with text "hi" gives "hi". If
        // both are absent, null is passed on.
        val messageText = if (markdownText.isNullOrBlank()) {
            text
        } else {
            markdownText
        }

        val parsedText = EmojiUtils.emojify(messageText)

        // Both text fields get the same emojified string, and checkEmoji may later replace both.
        messageModel.markdownTextString = parsedText
        messageModel.textString = parsedText

        val msgText = messageModel.textString?.trim()

        messageModel.viewMessageType = HCMessageUtils.Checker(msgText)
            .apply {
                // These flags reach the checker as nullable values: with no file, withFile gets
                // null rather than false.
                withFile(messageModel.messageFile?.cdnName?.isNotBlank())
                withFilePath(messageModel.filePath != null)
                withFileType(messageModel.messageFile?.resourceType)
                withUserRole(messageModel.from)
            }
            .checkReturnType()

        // This must follow the view-type assignment, because only text view types can be marked
        // emoji-only.
        checkEmoji(parsedText, messageModel)

        MessageModel.CREATOR.checkImage(messageModel)

        // A JSON null id becomes -1. When the key is absent, messageId keeps the value Gson
        // mapped.
        if (jsonObject.has("id")) {
            val idElem = jsonObject.get("id")
            messageModel.messageId = when {
                idElem.isJsonNull -> {
                    -1
                }
                else -> {
                    idElem.asInt
                }
            }
        }

        return messageModel
    }

    /**
     * Sets isOnlyEmoji only when isEmoji accepts the text and the view type is a text message
     * type. It then replaces both text fields with findEmoji's result, which is null if it found
     * none.
     */
    private fun checkEmoji(parsedText: String?, messageModel: MessageModel) {
        val emoji = EmojiUtils.findEmoji(parsedText)
        val isOnlyEmoji = EmojiUtils.isEmoji(parsedText)

        messageModel.isOnlyEmoji = isOnlyEmoji &&
                (messageModel.viewMessageType == MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME ||
                        messageModel.viewMessageType == MessageTypes.VIEW_TYPE_TEXT_MESSAGE_OTHER)

        if (messageModel.isOnlyEmoji) {
            messageModel.textString = emoji?.emoji
            messageModel.markdownTextString = emoji?.emoji
        }
    }

}
