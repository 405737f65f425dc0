/*
 * Wraps MessagesDao so that callers only handle MessageOutModel: writes go through dbMapper, and
 * every row read back goes through mapper before it is returned. Which rows each pop or get call
 * returns, and whether they are removed, is left to MessagesDao. The class holds no state beyond
 * its three injected collaborators.
 */
package com.synevik.library.repository.remote.messages

import android.util.Log

import com.synevik.library.repository.models.mappers.messages.cache.MessageOutModelFromDbMapper
import com.synevik.library.repository.models.mappers.messages.cache.MessageOutModelToDbMapper
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.storage.database.dao.MessagesDao
import com.synevik.library.utils.constants.isValidId

/**
 * Keeps outgoing messages in the database through MessagesDao, converting with dbMapper on write
 * and mapper on read. Its suspending calls do not fit MessageSenderCache, whose queue
 * MessagesSender polls synchronously, so nothing uses it yet. Files are not kept here: saveFile
 * does nothing and getFile always returns null.
 */
internal class MessagesSenderCacheDbImpl(
    private val messagesDao: MessagesDao,
    private val dbMapper: MessageOutModelToDbMapper,
    private val mapper: MessageOutModelFromDbMapper
) {

    suspend fun saveMessage(message: MessageOutModel) {
        val model = dbMapper.map(message)
        messagesDao.addMessage(model)
        // Logging comes after the insert, so an exception from addMessage leaves no log entry.
        Log.d(TAG, "Message saved: $message\n$model")
    }

    suspend fun saveFile(cid: String, file: MessageOutModel.File) {}

    suspend fun getFile(cid: String): MessageOutModel.File? = null

    suspend fun popMessage(currentChatId: Int?): MessageOutModel? {
        // An id that isValidId rejects returns null before any DAO call; the !! below assumes that
        // check also rejects null.
        if (!isValidId(currentChatId)) return null
        val dbModel = messagesDao.popMessageByChatId(currentChatId!!)
        val model = dbModel?.let { mapper.map(it) }
        Log.d(TAG, "Message popped: $model")
        return model
    }

    suspend fun popMessage(cid: String?): MessageOutModel? {
        if (cid == null) return null
        // A missing row returns null through the elvis operator, and this overload logs nothing,
        // unlike the chat-id one.
        val model = messagesDao.popMessageByCid(cid) ?: return null
        return mapper.map(model)
    }

    suspend fun popAnyLastMessage(): MessageOutModel? {
        val randomMessage = messagesDao.popRandomMessage()
        // The mapper runs only when the DAO returned a row, so an empty result is logged and
        // returned as null.
        val model = randomMessage?.let { mapper.map(it) }
        Log.d(TAG, "Message last popped: $model")
        return model
    }

    suspend fun popAllNewChatMessages(): List<MessageOutModel> {
        // Each DAO row is mapped in the order the DAO returns it, and an empty result gives an
        // empty list.
        return messagesDao.popAllNewChatMessages().map { mapper.map(it) }
    }

    suspend fun getAllNewChatMessages(): List<MessageOutModel> {
        return messagesDao.getNewChatMessages().map { mapper.map(it) }
    }

    suspend fun deleteAllNewChatMessages() {
        messagesDao.deleteAllNewChatMessages()
    }

    suspend fun getMessages(chatId: Int?): List<MessageOutModel> {
        // An invalid chat id is looked up as -1
        val messages = if (!isValidId(chatId)) {
            messagesDao.getMessagesByChatId(-1)
        } else {
            messagesDao.getMessagesByChatId(chatId!!)
        }
        return messages.map { mapper.map(it) }
    }

    suspend fun deleteMessage(cid: String) {
        messagesDao.deleteMessageByCid(cid)
    }

    suspend fun clear() {
        messagesDao.deleteAll()
    }

    private companion object {
        const val TAG = "MessagesSenderCache"
    }
}
