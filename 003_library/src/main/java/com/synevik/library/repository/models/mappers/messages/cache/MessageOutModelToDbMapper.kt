/*
 * Flattens a MessageOutModel into a database row, the inverse of MessageOutModelFromDbMapper.
 * Message parts are first converted into content items by MessagePartsToContentMapper and then
 * written as one JSON string, so the reader can parse them back as NContentItem values. The other
 * nested objects are turned into JSON directly, with Uri values written as strings.
 */
package com.synevik.library.repository.models.mappers.messages.cache

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.repository.models.mappers.messages.content.MessagePartsToContentMapper
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.storage.database.models.chat.messages.DMessageOutModel
import com.synevik.library.utils.Mapper

internal class MessageOutModelToDbMapper : Mapper<MessageOutModel, DMessageOutModel> {
    /**
     * Only the Uri adapter is registered, because message parts are already converted to content
     * items before they reach Gson.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(Uri::class.java, UriJsonAdapter())
        .create()

    override suspend fun map(from: MessageOutModel): DMessageOutModel {
        return DMessageOutModel(
            cid = from.cid,
            id = from.id,
            emailSubject = from.emailSubject,
            contentParts = MessagePartsToContentMapper().map(from.contentParts).content.let {
                gson.toJson(
                    it
                )
            },
            type = from.type,
            from = from.from,
            time = from.time,
            files = gson.toJson(from.files),
            department = gson.toJson(from.department),
            article = gson.toJson(from.article),
            botAnswer = gson.toJson(from.answer),
            timeMilliseconds = from.timeMilliseconds,
            agentId = from.agentId,
            chatId = from.chatId,
            flagCreateChat = from.flagCreateChat,
            flagBotAnswer = from.flagBotAnswer,
            isBroadcastChat = from.isBroadcastChat,
            isPrivate = from.isPrivate,
            customerId = from.customerId
        )
    }
}
