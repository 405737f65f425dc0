/*
 * Queues outgoing chat messages (text, files and bot workflow answers) and hands them to a send
 * chain one at a time, reporting results on a shared event flow. Every public send method builds a
 * MessageOutModel, saves it in the sender cache and calls flushCache, which polls one message and
 * either launches the send on the main dispatcher or puts the message back and starts a network
 * watcher. When a send finishes, its finally block pulls the next cached message, so the cache
 * drains one launch after another. The isSending flag holds off new sends while one is in flight,
 * and networkJob stops a second watcher from starting. reset cancels all launched work and clears
 * pending data.
 */
package com.synevik.library.repository.remote.messages

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.remote.messages.chains.SendMessageChain
import com.synevik.library.repository.remote.messages.model.KbOutModel
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.isFatalError
import com.synevik.library.utils.extensions.isNetworkAvailable
import com.synevik.library.utils.extensions.isNetworkError
import com.synevik.library.utils.extensions.isTimeoutError
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.logger.SyneVikLogger
import com.synevik.library.utils.uri.SUri
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Acts as its own coroutine scope and lifecycle owner, and passes itself to the send chain as
 * both.
 */
class MessagesSender(
    private val context: Context,
    private val sender: String = "customer",
    private val sendMessageChain: SendMessageChain,
    private val senderCache: MessageSenderCache = MessageSenderCacheImpl(),
    private val logger: HcLogger,
) : CoroutineScope, LifecycleOwner {

    /**
     * The running network watcher; when it is non-null, awaitNetwork returns without starting
     * another.
     */
    private var networkJob: Job? = null

    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * Moves the registry to STARTED at construction, so observers bound to this owner are active
     * from the start.
     */
    init {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    // One supervisor job is shared by every coroutine this sender launches
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    /**
     * With no replay and no buffer, emit suspends until every current collector takes the event,
     * and an event emitted with no collector is lost.
     */
    private val mutableEvents: MutableSharedFlow<SendEvent> = MutableSharedFlow()
    val events: SharedFlow<SendEvent> = mutableEvents.asSharedFlow()

    /**
     * Maps a uuid string to either a Pair of text and subject or an SUri; sendPendingMessage tells
     * the two apart by type. Entries stay until reset clears them.
     */
    private val pendingMessageData: MutableMap<String, Any> = mutableMapOf()

    /**
     * Set before the launch and cleared in its finally block; while it is true, flushCache puts
     * messages back instead of sending.
     */
    private var isSending = false

    /**
     * Builds the outgoing model. The agent id is set only when sender is "agent" and senderId is
     * given; a departmentId that is not numeric, such as "sales", becomes a null department.
     */
    private fun buildMessage(
        chatId: Int?, messageId: Int? = null, senderId: Int? = null,
        departmentId: String? = null, isOrganizationOnline: Boolean = false, customerId: Int? = null,
        text: String? = null, time: Long = System.currentTimeMillis(), subject: String? = null, uri: SUri? = null,
        broadcastChat: Boolean = false, isNote: Boolean = false,
        article: KbOutModel? = null,
        botParameters: MessageModel.BotParameters? = null,
        botItem: MessageModel.AnswerVariant? = null,
        botValue: String? = null,
    ): MessageOutModel {
        val file = uri?.let { sUri ->
            MessageOutModel.File.Builder()
                .setExtension(sUri.extension)
                .setOriginalName(sUri.name)
                .setSize(sUri.size)
                .setUri(sUri)
                .setResourceType(sUri.resourceType)
                .build()
        }

        // Bot data needs parameters plus an item or a value. With both, the option query is
        // chosen, but value and option are still both set.
        val botData = if (botParameters != null && (botItem != null || botValue != null)) {
            val query = if (botItem != null) {
                BOT_ANSWER_OPTION_QUERY
            } else {
                BOT_ANSWER_VALUE_QUERY
            }

            MessageOutModel.BotAnswer.Builder()
                .withQuery(query)
                .withWorkflowId(botParameters.workflowId)
                .withValue(botValue)
                .withOption(botItem?.option)
                .withReplyId(botParameters.replyId)
                .build()
        } else {
            null
        }

        logger.debug(TAG_MESSAGE_SEND, "time: $time")

        return MessageOutModel.Builder()
            .setMessageId(messageId)
            .setChatId(chatId)
            .setDepartment(departmentId?.toIntOrNull(), isOrganizationOnline)
            .addText(text)
            .setTimeMilliseconds(time)
            .setFrom(sender)
            .setBroadcastChat(broadcastChat)
            .addFile(file)
            .setBotAnswer(botData)
            .setPrivate(isNote)
            .setCustomerId(customerId)
            .addArticle(article)
            .setSubject(subject)
            .let { builder ->
                if (sender == "agent" && senderId != null) {
                    builder.setAgentId(senderId)
                } else {
                    builder
                }
            }
            .build()
    }

    /**
     * The saved message is not necessarily the one sent next: flushCache takes whatever the cache
     * yields first.
     */
    private fun cacheAndSend(message: MessageOutModel) {
        senderCache.saveMessage(message)
        flushCache()
    }

    /**
     * Tries the cache's queue for cacheChatId first, then any message; it returns at once when the
     * cache is empty.
     */
    private fun flushCache() {
        val messageForSend = senderCache.pollMessageForChat(cacheChatId)
            ?: senderCache.pollMessage()
            ?: return

        // A message that cannot go now goes back to the cache, and the watcher retries it once the
        // network is up.
        if (isNetworkAvailable() && !isSending) {
            isSending = true
            launch(Dispatchers.Main) {
                try {
                    sendMessageChain.handle(messageForSend, mutableEvents, this@MessagesSender)
                } catch (e: Exception) {
                    // A cancelled send (reset, or an upload the user cancelled) is not put back.
                    if (e is CancellationException) throw e
                    logger.errorThrowable("HCMessagesSender", e)
                    when {
                        // A fatal error is re-cached with flagCreateChat set and no event is
                        // emitted; the finally block then resends from the cache.
                        isFatalError(e) -> {
                            messageForSend.flagCreateChat = true
                            senderCache.saveMessage(messageForSend)
                        }
                        else -> {
                            mutableEvents.emit(SendEvent.MessageError(messageForSend.chatId, messageForSend.cid, e))
                            // Only errors that are neither network, fatal nor timeout are
                            // re-cached and retried, RESEND_DELAY_MILLIS later; cancelling the
                            // message in between takes it out of the cache. Network and timeout
                            // failures are not put back; they only emit MessageError.
                            if (!isNetworkError(e) && !isFatalError(e) && !isNetworkError(e) && !isTimeoutError(e)) {
                                senderCache.saveMessage(messageForSend)
                                // isSending is still true during this wait, because finally runs
                                // only after the catch block. The resendCached call here therefore
                                // puts the message back and starts the watcher instead of sending.
                                delay(RESEND_DELAY_MILLIS)
                                resendCached()
                            }
                            e.printStackTrace()
                        }
                    }
                } finally {
                    isSending = false
                    // Drains the queue one message per send. isActive is false after reset, so a
                    // cancelled send does not start the next one.
                    if (isActive) resendCached()
                }
            }
        } else {
            senderCache.saveMessage(messageForSend)
            awaitNetwork()
        }
    }

    /**
     * Launches on Dispatchers.Default and checks the network every 200 ms. Example: if the network
     * returns after one second, about five checks run, then the cache is resent once.
     */
    private fun awaitNetwork() {
        if (networkJob != null) return
        networkJob = launch {
            startNetworkListener(delayMillis = 0, repeatMillis = 200) {
                resendCached()
                // Cancels the watcher's own coroutine from inside its action; the action has
                // already run and the listener returns right after.
                networkJob?.cancel()
                networkJob = null
            }
        }
    }

    /**
     * Only the queue for cacheChatId is read here, unlike flushCache, which falls back to any
     * message.
     */
    private fun resendCached() {
        senderCache.pollMessageForChat(cacheChatId)?.let { msg ->
            cacheAndSend(msg)
        }
    }

    /**
     * With repeatMillis of zero or less, the action runs once after the delay without checking the
     * network; otherwise the loop waits until the network is up and then runs it exactly once.
     */
    private suspend fun startNetworkListener(
        delayMillis: Long = 0,
        repeatMillis: Long = 0,
        action: () -> Unit,
    ) = coroutineScope {
        delay(delayMillis)
        if (repeatMillis <= 0) return@coroutineScope action()
        while (true) {
            if (isNetworkAvailable()) {
                SyneVikLogger.debug("HCMessagesSender", "has network")
                action()
                return@coroutineScope
            }
            delay(repeatMillis)
        }
    }

    private fun isNetworkAvailable() = context.isNetworkAvailable()

    /**
     * When both text and uri are given, the uri overwrites the text entry under the same uuid;
     * when both are null, nothing is stored and a later sendPendingMessage returns.
     */
    fun addPendingData(uuid: String, text: String?, subject: String?, uri: SUri?) {
        text?.let { pendingMessageData[uuid] = text to subject }
        uri?.let { pendingMessageData[uuid] = it }
    }

    fun sendMessage(message: MessageOutModel?) {
        message ?: return
        cacheAndSend(message)
    }

    fun sendPendingMessage(
        chatId: Int?,
        uuid: UUID,
        departmentId: String? = null,
        isOrganizationOnline: Boolean = false,
        customerId: Int? = null,
        senderId: Int? = null,
    ) {
        // A stored value is either a Pair or an SUri, so at most one of the branches below runs.
        // The file path passes no department.
        val messageData = pendingMessageData[uuid.toString()] ?: return
        if (messageData is Pair<*, *>) {
            this.sendText(chatId, messageData.first as String, messageData.second as String?,
                departmentId, isOrganizationOnline, customerId = customerId, senderId = senderId)
        }
        if (messageData is SUri) {
            this.sendFile(chatId, messageData, senderId = senderId, customerId = customerId)
        }
    }

    fun sendText(
        chatId: Int?,
        text: String?,
        subject: String? = null,
        departmentId: String? = null,
        isOrganizationOnline: Boolean = false,
        isBroadcastChat: Boolean = false,
        customerId: Int? = null,
        senderId: Int? = null,
        isNote: Boolean = false,
    ) {
        // An empty text gives no chunks, so nothing is queued.
        text ?: return
        val now = System.currentTimeMillis()

        // Разбиваем строку на части по 5000 символов
        val textParts = text.chunked(MessageSenderConfig.MAX_MESSAGE_LENGTH)
        // Parts are spaced 10 ms apart to keep their order. Example: a text 2.5 times the limit
        // becomes three messages timed now, now+10 and now+20, the last holding the remaining half
        // limit.
        val messages = textParts.mapIndexed { index, textPart ->
            buildMessage(
                chatId, null, senderId,
                departmentId, isOrganizationOnline, customerId, textPart,
                now + index * 10L, subject, broadcastChat = isBroadcastChat, isNote = isNote
            )
        }

        // Отправляем messages
        messages.forEach { message ->
            cacheAndSend(message)
        }
    }

    fun sendFile(chatId: Int?, uri: SUri?, senderId: Int? = null, isBroadcastChat: Boolean = false, customerId: Int? = null) {
        uri ?: return
        val message = buildMessage(
            chatId, null, senderId,
            text = null, time = System.currentTimeMillis(),
            subject = null, uri = uri, broadcastChat = isBroadcastChat, isNote = false, customerId = customerId)
        cacheAndSend(message)
    }

    fun sendBotAnswer(
        chatId: Int?,
        parameters: MessageModel.BotParameters? = null,
        item: MessageModel.AnswerVariant? = null,
        value: String? = null,
        textPlaceholder: String? = null,
        customerId: Int?
    ) {
        val message = buildMessage(
            chatId, null, null,
            null, false, customerId,
            null, System.currentTimeMillis(), null,
            botParameters = parameters, botItem = item, botValue = value, isNote = false
        )
        // The placeholder shown falls back from textPlaceholder to the item's text, then to value,
        // then to an empty string.
        val customPlaceholder = textPlaceholder ?: item?.text ?: value ?: ""
        message.contentParts = listOf(MessagePart.Bot(customPlaceholder))
        // The cid comes from the option, else the item's text, else value; cancelMessageSending
        // and MessageError identify the message by it.
        val cid = item?.let { it.option ?: it.text } ?: value ?: ""
        message.cid = cid
        cacheAndSend(message)
    }

    /**
     * Only the children are cancelled, so the sender can launch again afterwards. The watcher is a
     * child of job, so cancelChildren stops it even though its reference is only cleared here.
     */
    fun reset() {
        networkJob = null
        pendingMessageData.clear()
        isSending = false
        job.cancelChildren()
    }

    /**
     * Chooses which chat's queue flushCache and resendCached poll first.
     */
    private var cacheChatId: Int? = null

    companion object {
        const val BOT_ANSWER_OPTION_QUERY =
            "\n      \n      mutation(\$reply: WorkflowOptionSelectionReply!) {\n        optionSelectionReply(reply: \$reply){\n          state\n        }\n      }\n    "

        const val BOT_ANSWER_VALUE_QUERY =
            "\n      \n      mutation(\$reply: WorkflowDataCollectionReply!) {\n        dataCollectionReply(reply: \$reply){\n          state\n        }\n      }\n    "

        const val TAG_MESSAGE_SEND = "MESSAGE_SEND"

        // The pause before a message that the server refused is sent again.
        const val RESEND_DELAY_MILLIS = 5_000L
    }

    /**
     * Drops the message from the queue if it is still waiting there, found by its cid.
     */
    suspend fun cancelMessageSending(message: MessageModel) {
        // A message without a cid is left alone.
        message.cid?.let { senderCache.deleteMessage(it) }
    }

    sealed class SendEvent {
        class MessagesSent(val chatId: Int, val message: MessageModel) : SendEvent() {
            override fun toString(): String {
                return "MessagesSent(chatId=$chatId, message=$message)"
            }
        }

        /**
         * toString leaves out messageCid.
         */
        class MessageError(val chatId: Int, val messageCid: String, val exception: Exception) : SendEvent() {
            override fun toString(): String {
                return "MessageError(chatId=$chatId, exception=$exception)"
            }
        }

        class TempMessageDataCreated(val chatId: Int, val message: MessageModel) : SendEvent() {
            override fun toString(): String {
                return "TempMessageDataCreated(chatId=$chatId, message=$message)"
            }
        }

        /**
         * messages are the created chat's first messages when the sender has them; the chat's own
         * last message comes with chatData.
         */
        class ChatCreated(
            val chatId: Int,
            val chatData: NChatData,
            val messages: List<MessageModel> = emptyList(),
        ) : SendEvent() {
            override fun toString(): String {
                return "ChatCreated(chatId=$chatId, chatData=$chatData)"
            }
        }
    }
}
