package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.MessagePartsToContentMapper
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.remote.messages.model.MessageSendModel
import com.synevik.library.utils.Mapper

/**
 * Turns a message being sent into the body the server takes: its parts as text, markdown, HTML and
 * content items, and its files. A chat not created yet (-1) is left out.
 */
internal class MessageOutModelToSendModelMapper : Mapper<MessageOutModel, MessageSendModel> {

    override suspend fun map(from: MessageOutModel): MessageSendModel {
        val content = MessagePartsToContentMapper().map(from.contentParts)
        return MessageSendModel(
            text = content.text,
            chatId = from.chatId.takeIf { it >= 0 },
            markdownText = content.markdownText,
            htmlText = content.htmlText,
            emailSubject = from.emailSubject,
            content = content.content,
            type = from.type,
            from = from.from,
            createdAt = from.time,
            files = from.files?.map { MessageSendModel.File(it) },
            cid = from.cid,
        )
    }
}
