/*
 * Builds outgoing chat messages in two forms: request maps for sending a text or an uploaded file,
 * and a DataItem for a message the customer has just composed. Both take the author name from
 * Repository.getUser(). The map form stamps the current formatted time, while the DataItem form
 * uses the send time the caller passes in.
 */
package com.synevik.library.utils.parsers

import android.webkit.MimeTypeMap

import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.messages.MessageFile
import com.synevik.library.core.repository.models.remote.upload.ResponseUpload
import com.synevik.library.screens.support_screen.adapters.holders.MessageTypes
import com.synevik.library.utils.emojify.EmojiUtils
import com.synevik.library.utils.extensions.getCurrentFormattedTime

import java.io.File

class MessageParser {

    /**
     * Produces {"data": {"type": "messages", "attributes": {...}}} with "from" fixed to "client",
     * and adds a "file" entry only when messageFile is non-null.
     */
    private fun createMessage(
        message: String?, messageFile: HashMap<String, Any?>? = null
    ): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            HashMap<String, Any?>().apply {
                put("type", "messages")
                HashMap<String, Any?>().apply {
                    put("text", message)
                    put("time", getCurrentFormattedTime())
                    put("from", "client")
                    put("author_name", Repository.getUser()?.name)
                    messageFile?.let { put("file", it) }
                }.also {
                    // Inside also the receiver is still the enclosing apply map, so the attributes
                    // map goes into the data object, and the next also puts that object into the
                    // outermost map.
                    put("attributes", it)
                }
            }.also {
                put("data", it)
            }
        }
    }

    /**
     * When the upload has a publicId, that id becomes the message text and the upload fields form
     * the file entry. Without it, a text-only message reading "Something went wrong" is built.
     */
    fun createMessage(responseUpload: ResponseUpload): HashMap<String, Any?> {
        val message = responseUpload.publicId?.let {
            createMessage(
                it,
                hashMapOf(
                    "resource_type" to responseUpload.resourceType,
                    "cdn_name" to responseUpload.publicId,
                    "size" to responseUpload.bytes,
                    "extensions" to responseUpload.format,
                    "original_filename" to responseUpload.originalFilename
                )
            )
        } ?: createMessage("Something went wrong")
        return message
    }

    companion object {
        fun createTempMessage(
            message: String? = null,
            messageType: MessageTypes? = null,
            sendTime: Long,
            file: File? = null
        ): DataItem {
            // The text passes through EmojiUtils.emojify, and it is this result that is stored and
            // tested for emoji.
            val currentMessage = EmojiUtils.emojify(message)
            return DataItem().apply {
                attributes.apply {
                    authorName = Repository.getUser()?.name
                    sendTimeMillis = sendTime
                    timeMillis = sendTime
                    from = "customer"
                    textString = file?.name ?: currentMessage
                    // Only the text-from-me view type is tested for emoji. A null messageType
                    // gives false here, even though the view type below then defaults to that same
                    // text type.
                    isOnlyEmoji = when (messageType) {
                        MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME -> EmojiUtils.isEmoji(currentMessage)
                        else -> false
                    }
                    viewMessageType = messageType ?: MessageTypes.VIEW_TYPE_TEXT_MESSAGE_ME
                    // A file adds a MessageFile whose size is the byte length as a string and
                    // whose tempPath keeps the local absolute path. With no file, messageFile is
                    // left unchanged.
                    file?.let {
                        MessageFile().apply {
                            size = file.length().toString()
                            originalFilename = file.name
                            fileExtension = getExtension(file.absolutePath)
                            tempPath = file.absolutePath
                        }
                    }?.also {
                        messageFile = it
                    }
                }
            }
        }

        /**
         * Takes the extension from the path through MimeTypeMap, so "/data/report.pdf" gives
         * "pdf", and a blank result becomes "?".
         */
        private fun getExtension(absolutePath: String): String {
            return MimeTypeMap.getFileExtensionFromUrl(absolutePath).ifBlank {
                "?"
            }
        }
    }
}
