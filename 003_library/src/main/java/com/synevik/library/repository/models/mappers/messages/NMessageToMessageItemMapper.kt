/*
 * Builds the displayed message in two steps: first a MessageModel with fields copied from the
 * server message, then parts appended in a fixed order. Content parts or parsed text come first
 * and files last. The bot parameters built in the first step are passed to both the content mapper
 * and the text parser.
 */
package com.synevik.library.repository.models.mappers.messages

import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.NFileToMessageFileMapper
import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.remote.messages.NChatBotParameters
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.Mapper

/**
 * Turns a server message into what the chat shows. Its content items become parts; a message
 * without content items has its markdown (else plain) text parsed instead. Files follow the
 * content, tech data and bot parameters come along.
 */
internal class NMessageToMessageItemMapper(
    private val contentMapper: NContentItemToMessageContentMapper,
    private val techMapper: NTechToMessageTechMapper,
    private val textParserFactory: TextParserFactory,
) : AbstractMessageMapper(), Mapper<NMessage, MessageModel> {

    override suspend fun map(from: NMessage): MessageModel {
        // The role is resolved once and handed to the content mapper and the text parser, so both
        // work with the same sender.
        val role = MessageModel.From.fromValue(from.from)
        // Every message from the server is marked delivered, and isPrivate is true only for type
        // "private".
        val message = MessageModel(
            id = from.id,
            cid = from.cid,
            type = from.type,
            from = role,
            text = from.getNonBlankMarkdownText() ?: from.getNonBlankText(),
            time = from.createdAt.time,
            chatId = from.chat,
            agentId = from.agent,
            isRead = from.read,
            isEdited = from.edited,
            isDelivered = true,
            isPrivate = from.type == "private",
            tech = from.techData?.let { techMapper.map(it) },
            botParameters = from.parameters?.let(::botParameters),
            broadcast = from.broadcast?.let {
                // The broadcast type string goes through Type.fromValue, and the other broadcast
                // fields pass through unchanged.
                MessageModel.Broadcast(
                    it.id, MessageModel.Broadcast.Type.fromValue(it.type), it.sendingType, it.broadcastChat
                )
            },
        )
        val content = from.content
        // Non-empty content wins over text. A message with both gets only its content items as
        // parts, and its text is kept only in the text field.
        if (!content.isNullOrEmpty()) {
            message.parts += contentMapper.map(MMessageContent(content, role, message.botParameters))
        } else {
            // The text is the non-blank markdown, else the non-blank plain text. A message with
            // neither and no content gets no text parts.
            message.text?.let {
                message.parts += textParserFactory.parseMessageText(message, it, role, message.botParameters)
            }
        }
        from.files?.let { files ->
            val fileMapper = NFileToMessageFileMapper(from.type.orEmpty())
            // mapNotNull drops files the file mapper returns null for, and a null message type is
            // passed to it as an empty string.
            message.parts += processFiles(files.mapNotNull { fileMapper.map(it) })
        }
        return message
    }

    /**
     * Missing options become an empty list and a missing path an empty string. The field type is
     * resolved from its string.
     */
    private fun botParameters(from: NChatBotParameters) = MessageModel.BotParameters(
        fieldType = MessageModel.BotParameters.FieldType.fromString(from.fieldType),
        options = from.options.orEmpty().map { MessageModel.AnswerVariant(it.id, it.value) },
        option = from.option,
        workflow = from.workflow,
        value = from.value,
        placeholder = from.placeholder,
        path = from.path.orEmpty(),
    )
}
