/*
 * Rebuilds a MessageOutModel from its cached database row, where the nested fields are stored as
 * JSON strings. Scalar columns are copied as they are. Department, article, bot answer and files
 * are parsed by one shared Gson instance. Content parts are first parsed into raw NContentItem
 * values and then handed to the injected content mapper, which is why map has to suspend.
 */
package com.synevik.library.repository.models.mappers.messages.cache

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.message.MMessageContent
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.storage.database.models.chat.messages.DMessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.Mapper

internal class MessageOutModelFromDbMapper constructor(
    private val contentMapper: NContentItemToMessageContentMapper
) : Mapper<DMessageOutModel, MessageOutModel> {

    /**
     * Gson applies these adapters to any Uri or MessagePart value it meets inside the parsed
     * objects, so Uri fields written as plain strings by MessageOutModelToDbMapper are read back
     * here.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(MessagePart::class.java, MessagePartJsonDeserializer())
        .registerTypeAdapter(Uri::class.java, UriJsonAdapter())
        .create()

    /**
     * Each JSON column is parsed on its own, so one bad column makes the whole map call throw. The
     * row's flagCreateChat and flagBotAnswer are not passed on.
     */
    override suspend fun map(from: DMessageOutModel): MessageOutModel {
        return MessageOutModel(
            emailSubject = from.emailSubject,
            contentParts = parseContentParts(from),
            type = from.type,
            from = from.from,
            time = from.time,
            files = parseFiles(from),
            department = parseDepartment(from),
            article = parseArticle(from),
            botAnswer = parseBotAnswer(from),
            timeMilliseconds = from.timeMilliseconds,
            agentId = from.agentId,
            chatId = from.chatId,
            id = from.id,
            isBroadcastChat = from.isBroadcastChat,
            isPrivate = from.isPrivate,
            cid = from.cid,
            customerId = from.customerId
        )
    }

    private fun parseBotAnswer(from: DMessageOutModel): MessageOutModel.BotAnswer? {
        // A null column gives null without parsing. The text "null", which
        // MessageOutModelToDbMapper writes for a missing answer, also comes back as null from
        // Gson.
        return from.botAnswer?.let {
            gson.fromJson(
                it,
                MessageOutModel.BotAnswer::class.java
            )
        }
    }

    private fun parseArticle(from: DMessageOutModel): KbOutModel? {
        return from.article?.let { gson.fromJson(it, KbOutModel::class.java) }
    }

    private fun parseDepartment(from: DMessageOutModel): MessageOutModel.Department? {
        return from.department?.let {
            gson.fromJson(
                it,
                MessageOutModel.Department::class.java
            )
        }
    }

    private fun parseFiles(from: DMessageOutModel): List<MessageOutModel.File> {
        // isNullOrBlank covers a null column as well as an empty or all-whitespace one. A stored
        // "[]" goes to Gson and parses to an empty list.
        return if (from.files.isNullOrBlank()) {
            emptyList()
        } else {
            gson.fromJson(
                from.files, object : TypeToken<List<MessageOutModel.File>>() {}.type
            )
        }
    }

    private suspend fun parseContentParts(from: DMessageOutModel): List<MessagePart> {
        // An empty column skips parsing. The elvis on the Gson result turns a stored "null" into
        // an empty item list before it reaches the content mapper.
        return if (from.contentParts.isNotEmpty()) {
            val message: List<NContentItem> = gson.fromJson(
                from.contentParts, object : TypeToken<List<NContentItem>>() {}.type
            ) ?: emptyList()

            // The sender is always CUSTOMER here rather than taken from from.from, and the third
            // argument is always null.
            contentMapper.map(MMessageContent(message, MessageModel.From.CUSTOMER, null))
        } else {
            emptyList()
        }
    }
}
