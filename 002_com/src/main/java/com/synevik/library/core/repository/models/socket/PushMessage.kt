/*
 * Holds one pushed chat message as Gson decodes it, plus three extra fields that the caller sets.
 * toMessage wraps it in a DataItem whose attributes are a MessageModel copied from these fields.
 * It then lets HCMessageUtils choose how the message is shown and has MessageModel.CREATOR check
 * it for images. Because toMessage reads the extra fields only once, they must be set before it is
 * called.
 */
package com.synevik.library.core.repository.models.socket

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.repository.models.remote.conversation.DataItem
import com.synevik.library.core.repository.models.remote.messages.MessageFile
import com.synevik.library.core.repository.models.remote.messages.MessageModel
import com.synevik.library.screens.support_screen.adapters.HCMessageUtils

data class PushMessage(
    @SerializedName("agent_id")
    var agentId: Int?,
    @SerializedName("author_name")
    var authorName: String?,
    @SerializedName("avatar")
    var avatar: String?,
    @SerializedName("broadcast_sending_type")
    var broadcastSendingType: Boolean?,
    @SerializedName("broadcast_type")
    var broadcastType: Boolean?,
    @SerializedName("cid")
    var cid: String?,
    @SerializedName("conversation_id")
    var conversationId: Int?,
    @SerializedName("customer_notified")
    var customerNotified: Boolean?,
    @SerializedName("from")
    var from: String?,
    @SerializedName("html_text")
    var htmlText: String?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("markdown_text")
    var markdownText: String?,
    @SerializedName("metadata")
    var metadata: Any?,
    @SerializedName("notify_by_email")
    var notifyByEmail: Boolean?,
    @SerializedName("read")
    var read: Boolean?,
    @SerializedName("subject")
    var subject: Any?,
    @SerializedName("text")
    var text: String?,
    @SerializedName("time")
    var time: String?,
    @SerializedName("updated")
    var updated: Any?
)  {
    /**
     * Declared in the class body, so equals, hashCode and copy ignore this field and the two below
     * it.
     */
    var timeMillis = 0L
    var messageFile: MessageFile? = null
    var isOnlyEmoji: Boolean = false

    /**
     * A missing id becomes 0; for example, a null id gives DataItem(0).
     */
    fun toMessage() = DataItem(id ?: 0)
        .also { item ->
            item.attributes = (
                MessageModel(text).also { model ->
                    agentId?.let { id ->
                        model.agentId = id
                    }
                    // These values are copied as they are, nulls included; only agentId is skipped
                    // when null, which leaves the model's own value in place.
                    model.authorName = authorName
                    model.avatar = avatar
                    model.from = from
                    model.timeMillis = timeMillis
                    model.markdownTextString = markdownText
                    model.isRead = read
                    model.messageFile = messageFile
                    model.isOnlyEmoji = isOnlyEmoji
                    // Resolve how the message is rendered from its text, attachment and sender
                    model.viewMessageType = (
                        HCMessageUtils.checkReturnType(model.textString) {
                            // This is null, not false, when messageFile or its cdnName is null.
                            withFile(model.messageFile?.cdnName?.isNotBlank())
                            // filePath is not copied above, so this reads whatever the
                            // MessageModel already holds.
                            withFilePath(model.filePath != null)
                            withFileType(model.messageFile?.resourceType)
                            withUserRole(model.from)
                        }
                    )
                    // Runs last, after every field above has been set on the model.
                    MessageModel.CREATOR.checkImage(model)
                }
            )
        }

}
