/*
 * Keeps the chat's message list in one state flow and turns it into display lists and one-off chat
 * action events. Each handler copies the current list, changes the copy and publishes it back, so
 * every update replaces the whole list. The messages flow re-sorts each published list newest
 * first, sets grouping and date flags, emits rating or bot-answer actions as a side effect and
 * hides rating requests. The value of isBotLockedChat at each call decides matching, time
 * adjustment, pending replay and bot-answer events. Pending messages wait per chat until
 * checkTempMessages replays them.
 */
package com.synevik.library.ui.screens.chat.delegates

import android.util.Log
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.ui.models.messages.HCPosition
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModel
import com.synevik.library.ui.screens.chat.chat.HcChatViewModelOnMessageError
import com.synevik.library.ui.screens.chat.chat.HcChatViewModelOnNewMessagesArrived
import com.synevik.library.ui.screens.chat.states.ChatActionsViewState
import com.synevik.library.utils.constants.isTemporaryId
import com.synevik.library.utils.extensions.isSameDay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.mapLatest

internal class MessagesDelegateImpl : MessagesDelegate {

    private val messagesState = MutableStateFlow<List<MessageModel>>(emptyList())

    /**
     * Sorting descending puts the newest at index 0, so i + 1 is the next older message. Rating
     * requests are filtered only after doNewCheck, so they still drive the rating action.
     * mapLatest cancels an unfinished pass when a newer list arrives.
     */
    override val messages: Flow<List<MessageModel>> = messagesState.mapLatest { messages ->
        val messagesList = messages.sortedByDescending { it.time }.toMutableList()
        doNewCheck(messagesList).filter { it.techType != "request_rating" }
            .toMutableList()
    }

    /**
     * Reads the raw state, so a list holding only a request_rating message counts as not empty
     * although the flow shows nothing.
     */
    override val isMessagesEmpty: Boolean
        get() = messagesState.value.isEmpty()

    /**
     * No replay or buffer is set: emit waits for current collectors, and an event emitted while
     * nothing collects is not kept.
     */
    private val actionsState = MutableSharedFlow<ChatActionsViewState>()

    override val actions: SharedFlow<ChatActionsViewState> = actionsState.asSharedFlow()

    override var isBotLockedChat: Boolean = false

    /**
     * Keyed by chat id. It is filled by addPendingMessage and emptied only by checkTempMessages.
     */
    private val pendingMessages = mutableMapOf<Int, MutableList<MessageModel>>()

    override suspend fun handleMessageChanged(changed: List<MessageModel>) {
        // Changes take the add path: a match by temporary id or cid is merged, and anything else
        // is added as new.
        handleMessagesAdded(changed)
    }

    override suspend fun handleMessageDeleted(message: MessagesSocketDeleted) {
        withContext(Dispatchers.Default) {
            val messagesList = copyMessagesList()
            // Only the first element with this id is removed. With no match the state is left as
            // it was.
            val messageIndex = messagesList.indexOfFirst { it.id == message.id }
            if (messageIndex == -1) return@withContext

            messagesList.removeAt(messageIndex)
            messagesState.value = messagesList
        }
    }

    override suspend fun handleMessageDeleted(uuid: String) {
        withContext(Dispatchers.Default) {
            val messagesList = copyMessagesList()
            // Removes every element with this uuid and publishes only when something was removed.
            if (messagesList.removeAll { it.uuid == uuid }) messagesState.value = messagesList
        }
    }

    override suspend fun handleMessages(messages: List<MessageModel>) {
        withContext(Dispatchers.Default) {
            // Appends without a duplicate check. Order does not matter here because the messages
            // flow re-sorts by time.
            messagesState.value = copyMessagesList() + messages
        }
    }

    override suspend fun handleMessagesAdded(newMessages: List<MessageModel>) {
        withContext(Dispatchers.IO) {
            val oldMessages = copyMessagesList()

            val toAdd = mutableListOf<MessageModel>()
            // index is the position within the incoming batch and serves as the time offset in
            // adjustMessageTime.
            newMessages.forEachIndexed { index, messageModel ->
                val existingMessagePosition = findMessageIndex(
                    message = messageModel,
                    list = oldMessages,
                    isBotLockedChat = isBotLockedChat
                )
                // findMessageIndex returns either -1 or a valid index, so this range test
                // separates known messages from new ones.
                if (existingMessagePosition in 0..oldMessages.size) {
                    // message already exists
                    oldMessages[existingMessagePosition] =
                        oldMessages[existingMessagePosition].mergeWith(messageModel)
                } else {
                    // The reference time is the first stored element in storage order, not the
                    // newest of the sorted flow.
                    val lastMessageTime = oldMessages.firstOrNull()?.time ?: 0L
                    adjustMessageTime(messageModel, lastMessageTime, index)
                    toAdd.add(messageModel)
                }
            }
            // With nothing new, the merged copy is published. Otherwise addMessages rebuilds from
            // the state as stored, not from this copy.
            if (toAdd.isEmpty()) {
                messagesState.value = oldMessages
            } else {
                addMessages(toAdd)
            }
        }
    }

    override suspend fun addPendingMessage(chatId: Int, message: MessageModel) {
        // getOrPut creates the chat's list on first use. Duplicates are not checked.
        pendingMessages.getOrPut(chatId) { mutableListOf() }.add(message)
    }

    override suspend fun checkTempMessages(chatId: Int) {
        // Acts only in a bot-locked chat with something pending. clear() then empties the map for
        // every chat id, not just chatId.
        if (pendingMessages.isNotEmpty() && isBotLockedChat) {
            pendingMessages[chatId]?.let { handleMessagesAdded(it) }
            pendingMessages.clear()
        }
    }

    override suspend fun markMessagesAsRead(messagesIds: List<Number>) {
        // Runs on the caller's dispatcher. Unknown ids are skipped, and the list is published even
        // when nothing changed.
        val oldMessages = copyMessagesList()
        messagesIds.forEach { id ->
            val index = oldMessages.indexOfFirst { it.id == id.toInt() }
            if (index != -1) {
                oldMessages[index] = oldMessages[index].copy(isRead = true)
            }
        }
        messagesState.value = oldMessages
    }

    override suspend fun clearMessages() {
        messagesState.value = emptyList()
    }

    private fun copyMessagesList(): MutableList<MessageModel> {
        return messagesState.value.toMutableList()
    }

    private suspend fun doNewCheck(messages: List<MessageModel>): MutableList<MessageModel> {
        requestRatingBotRequestCheck(messages)
        return messages.mapIndexed { i, messageData ->
            val nextMessageData = messages.getOrNull(i + 1)
            val prevMessageData = messages.getOrNull(i - 1)

            // needsDate is set when, per isSameDay, this message and the next older one fall on
            // different days, so each day's oldest message carries the date.
            val needsDate = !messageData.time.isSameDay(nextMessageData?.time)
            val isFirstMessageInGroup = isSameGroup(messageData, nextMessageData)
            val isGroupedWithPrevious = isSameGroup(prevMessageData, messageData)

            // Example: newest-first [C, B, A] in one group gives C LAST (grouped only with the
            // older message), B MIDDLE and A FIRST. A message grouped with neither neighbour gets
            // SINGLE.
            val position = when {
                isFirstMessageInGroup && !isGroupedWithPrevious -> {
                    HCPosition.LAST
                }

                isFirstMessageInGroup && isGroupedWithPrevious -> {
                    HCPosition.MIDDLE
                }

                !isFirstMessageInGroup && isGroupedWithPrevious -> {
                    HCPosition.FIRST
                }

                else -> {
                    HCPosition.SINGLE
                }
            }

            messageData.copy(positionInGroup = position, hasTime = needsDate)
        }.toMutableList()
    }

    private suspend fun requestRatingBotRequestCheck(messages: List<MessageModel>) {
        // The rating prompt shows when any request_rating exists and no set_rating does.
        // tech.priority gives the maximum rating, which defaults to 3.
        val index = messages.indexOfFirst { it.techType == "request_rating" }
        val setRatingIndex = messages.indexOfFirst { it.techType == "set_rating" }
        if (index >= 0 && setRatingIndex < 0) {
            val techParameters = messages.getOrNull(index)?.tech
            val maxRating = techParameters?.priority ?: 3
            val isQuality = techParameters?.isQuality ?: false
            actionsState.emit(ChatActionsViewState.RatingRequestVisible(maxRating, isQuality))
        } else {
            // None is emitted first, so the bot-answer event for the newest message follows the
            // reset.
            actionsState.emit(ChatActionsViewState.None)
            checkBotAnswerVisibility(messages.firstOrNull())
        }
    }

    private suspend fun checkBotAnswerVisibility(lastMessage: MessageModel?) {
        // Outside a bot-locked chat, no bot-answer event is emitted at all.
        if (!isBotLockedChat) return

        if (lastMessage != null && lastMessage.botParameters != null) {
            Log.d("ChatWarden", "1. Bot answer visible: ${lastMessage.botParameters}")
            actionsState.emit(
                ChatActionsViewState.ChatBotAnswerRequestVisible(
                    parameters = lastMessage.botParameters!!,
                    botAgent = lastMessage.agentId
                )
            )
        } else {
            Log.d("ChatWarden", "1. Bot answer gone")
            actionsState.emit(ChatActionsViewState.ChatBotAnswerRequestGone)
        }
    }

    /**
     * The batch goes in front of the stored messages. Each item's time is checked against the
     * first stored element, offset by its batch index.
     */
    private fun addMessages(list: List<MessageModel>) {
        val messages = copyMessagesList()

        list.forEachIndexed { index, messageModel ->
            val lastMessageTime = messages.firstOrNull()?.time ?: 0L
            adjustMessageTime(messageModel, lastMessageTime, index)
        }

        val newList = mutableListOf<MessageModel>()
        newList.addAll(list)
        newList.addAll(messages)
        messagesState.value = newList
    }

    private fun adjustMessageTime(
        message: MessageModel,
        lastTime: Long,
        index: Int
    ) {
        if (!isBotLockedChat) {
            return
        }

        val messageTime = message.time
        if (messageTime < lastTime) {
            // Example: with lastTime 1000, a message at batch index 2 with time 900 becomes 1003.
            // Each batch item gets its own offset above lastTime. This runs only in a bot-locked chat,
            // and it mutates the passed model.
            message.time = lastTime + index + 1
        }
    }

    private fun findMessageIndex(
        message: MessageModel,
        list: List<MessageModel>,
        isBotLockedChat: Boolean
    ): Int {
        // A temporary id or a non-blank cid (the local id) identifies the same message. In a bot-locked chat,
        // a bot answer matches only the stored element at index 0.
        for ((index, existingMessage) in list.withIndex()) {
            // Only temporary ids match by id. Permanent ids rely on the cid check.
            val isTempIdFound = isTemporaryId(existingMessage.id) &&
                    existingMessage.id == message.id
            val isPendingMessageFound = !existingMessage.cid.isNullOrBlank() &&
                    existingMessage.cid == message.cid
            val messageFound = isTempIdFound || isPendingMessageFound
            // The bot-answer rule applies only at index 0, and only after an id or cid match there
            // has failed.
            val isChatBotAnswerFound = isBotLockedChat && existingMessage.isBotAnswer && message.isBotAnswer
            if (messageFound) {
                return index
            } else if (isChatBotAnswerFound && index == 0) {
                return 0
            }
        }
        return -1
    }

    private fun isSameGroup(
        currentMsgData: MessageModel?,
        nextMsgData: MessageModel?
    ) = when {
        // A missing neighbour never groups, so the ends of the list get no partner on that side.
        currentMsgData == null -> false
        nextMsgData == null -> false
        else -> currentMsgData.isCustomer == nextMsgData.isCustomer &&
                currentMsgData.type == nextMsgData.type &&
                currentMsgData.agentId == nextMsgData.agentId &&
                currentMsgData.time.isSameDay(nextMsgData.time)
    }

    companion object

    /**
     * Exposes the same flow as actions.
     */
    val delegateChatActionsFlow: SharedFlow<ChatActionsViewState>
        get() = actions

    suspend fun onMessageError(chatId: Int, messageCid: String, error: Throwable, viewModel: HcChatViewModel) {
        // Builds the handler with the chat id, view model, error and cid, then runs it at once
        // through its invoke operator.
        HcChatViewModelOnMessageError(chatId, viewModel, error, messageCid)()
    }

    suspend fun onNewMessagesArrived(chatId: Int, messages: List<MessageModel>, viewModel: HcChatViewModel) {
        // Builds the handler with the chat id, view model and messages, then invokes it straight
        // away.
        HcChatViewModelOnNewMessagesArrived(chatId, viewModel, messages)()
    }
}
