/*
 * Builds a MessageModel from a socket edit event by copying its id and its read and edited flags
 * and marking it delivered. It then appends the content items, mapped with the current sender
 * role, and after them the file items passed through processFiles.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.NFileToMessageFileMapper
import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

internal class MessageSocketEditToMessageItemMapper(
    private val textParsingTools: TextParsingTools,
    private val contentMapper: NContentItemToMessageContentMapper,
) : AbstractMessageMapper(), Mapper<MessageSocketEdit, MessageModel> {

    private suspend fun parse(
        contentMapper: NContentItemToMessageContentMapper,
        message: MessageSocketEdit,
    ) = MessageModel().apply {
        id = message.id
        isRead = message.isRead
        isEdited = message.isEdited

        // An edit event is taken as delivered whatever its payload says.
        isDelivered = true

        message.content?.let { content ->

            val mContent = MMessageContent(
                contentItems = content,
                senderRole = textParsingTools.currentRole
            )

            contentList.addAll(contentMapper.map(mContent))
        }

        // type is the model's own field, which parse does not set before this line; null becomes
        // an empty string.
        val fileMapper = NFileToMessageFileMapper(type.orEmpty())
        message.files?.let { files ->
            contentList.addAll(processFiles(
                files.mapNotNull {
                    // Files that the mapper turns into null are dropped before processFiles sees
                    // them.
                    fileMapper.map(it)
                }
            ))
        }


    }

    override suspend fun map(from: MessageSocketEdit) = parse(contentMapper, from)
}
