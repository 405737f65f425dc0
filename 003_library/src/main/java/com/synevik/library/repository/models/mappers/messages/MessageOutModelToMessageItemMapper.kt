/*
 * Builds the chat's view of an outgoing message from what is being sent, with the sender role
 * fixed at construction. Content parts are copied into a new mutable list, so files can be
 * appended without touching the outgoing model.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

/**
 * Shows a message being sent before the server has it: its parts, then its files, sent by role.
 */
internal class MessageOutModelToMessageItemMapper(
    private val role: MessageModel.From,
) : AbstractMessageMapper(), Mapper<MessageOutModel, MessageModel> {

    override suspend fun map(from: MessageOutModel): MessageModel {
        // An agentId below zero becomes null, so only 0 and above are kept as agent ids.
        val message = MessageModel(
            id = from.id,
            cid = from.cid,
            parts = from.contentParts.toMutableList(),
            type = from.type,
            from = role,
            time = from.timeMilliseconds,
            chatId = from.chatId,
            agentId = from.agentId.takeIf { it >= 0 },
            isPrivate = from.isPrivate,
        )
        // The files are mapped for this message's type and appended after the content parts;
        // processFiles turns image files into image parts.
        from.files?.let { files ->
            val fileMapper = OutFileToMessageFileMapper(from.type)
            message.parts += processFiles(files.map { fileMapper.map(it) })
        }
        return message
    }
}
