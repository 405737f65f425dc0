/*
 * Tracks known chats by id and holds back incoming chat events before passing them to a listener.
 * Each event launches a coroutine on Dispatchers.Default that finds or creates a NewChatUpdateWait
 * for the chat id, merges the new data into it, and reposts it on the main-thread Handler with a
 * 500 ms delay. A later event for the same id cancels and reposts it, so it fires only after 500
 * ms without events for that chat. When it fires, an unknown chat is stored and reported as added
 * with a count change, a known one is reported as updated, and the wait is dropped.
 */
package com.synevik.library.ui.screens.chats_list

import android.os.Handler
import android.os.Looper
import com.synevik.library.ui.models.chat.ChatData
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.extensions.formatTime
import com.synevik.library.utils.logger.HcLogger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class ChatsUpdatesDelegate(
    private val listener: Listener,
    private val logger: HcLogger
) : CoroutineScope {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Chats already reported or passed to setChats; membership here decides between added and
     * updated.
     */
    private val chatsById = ConcurrentHashMap<Int, ChatData>()
    /**
     * One pending wait per chat id, kept so its posted Runnable can be cancelled or extended.
     */
    private val waitsById = ConcurrentHashMap<Int, NewChatUpdateWait>()

    override val coroutineContext: CoroutineContext = Dispatchers.Default

    @Synchronized
    fun upsertChat(chat: ChatData) {
        if (isUnknownChat(chat.id)) {
            handle(chat, null)
        } else {
            handle(chat, null)
        }
    }

    @Synchronized
    fun removeChat(chat: ChatData) {
       listener.onChatRemoved(chat)
        chatsById.remove(chat.id)
        // Without this, a pending wait would fire later, find the id unknown and report the
        // removed chat as added again.
        waitsById.remove(chat.id)?.let { handler.removeCallbacks(it) }
        notifyChatsCountChanged()
    }

    private fun handle(onChatCreated: ChatData?, onChatUpdated: ChatData?) {
        // Returns without work when neither argument is given.
        val chatId = onChatCreated?.id ?: onChatUpdated?.id ?: return
        launch {
            var wait = waitsById[chatId]
            if (wait == null) {
                // A new wait starts from the stored chat if known, otherwise from the incoming
                // one; if neither exists, no wait is made.
                val chatData = chatsById[chatId] ?: onChatCreated
                if (chatData != null) {
                    wait = NewChatUpdateWait(chatData) { chat ->
                        if (isUnknownChat(chat.id)) {
                            // Only a createdAt of 0 is replaced with the current time; null and
                            // nonzero values are kept.
                            val creationTimestamp = when {
                                chat.createdAt == null || chat.createdAt != 0L -> chat.createdAt
                                else -> System.currentTimeMillis()
                            }
                            chat.createdAt = creationTimestamp
                            chatsById[chat.id] = chat
                            listener.onChatAdded(chat)
                            notifyChatsCountChanged()
                        } else {
                            listener.onChatUpdated(chat)
                        }
                        val wait = waitsById[chat.id]
                        if (wait != null) {
                            handler.removeCallbacks(wait)
                        }
                        waitsById.remove(chat.id)
                    }
                }
            }
            if (onChatCreated != null) {
                wait?.updateChat(onChatCreated)
            } else if (onChatUpdated?.lastMessage != null && wait != null) {
                wait.applyMessage(onChatUpdated.lastMessage!!)
            }
            if (wait != null) {
                waitsById[chatId] = wait
                handler.removeCallbacks(wait)
                handler.postDelayed(wait, 500)
            }
        }
    }

    private fun notifyChatsCountChanged() {
        val customerChatsCreationTime = chatsById.values
            .filter { it.createdWith == ChatData.CreatedWith.CUSTOMER_MESSAGE }
            .mapNotNull { it.createdAt }
        // Latest creation time among customer-created chats, or -1 when there are none: creation
        // times 1000 and 3000 give 3000.
        val latestCreationTimestamp = customerChatsCreationTime
            .let { if (it.isEmpty()) null else it.max() } ?: -1L
        logger.log(TAG, "last chat created time: ${latestCreationTimestamp.formatTime("hh:mm:ss dd:MM ")}")
        listener.onChatsCountChanged(latestCreationTimestamp, customerChatsCreationTime)
    }

    private fun isUnknownChat(id: Int) = !chatsById.containsKey(id)

    fun setChats(chats: List<ChatData>) {
        val map = chats.associateBy { it.id }
        // Adds to the known chats without removing others and without add events, so later events
        // for these ids report updates.
        chatsById.putAll(map)
        notifyChatsCountChanged()
    }

    fun clear() {
        chatsById.clear()
    }

    inner class NewChatUpdateWait(
        private var chatItem: ChatData,
        private val onMessageOrTimeOut: (chat: ChatData) -> Unit
    ) : Runnable {

        fun applyMessage(message: MessageModel) {
            this.chatItem.updateLastMessage(message)
        }

        fun updateChat(chat: ChatData) {
            // The held item is replaced by the merge result, so several events before the timeout
            // combine into one callback.
            this.chatItem = this@NewChatUpdateWait.chatItem.mergeWith(chat)
        }

        /**
         * Runs on the main thread, as the wait is only posted to the main-looper handler.
         */
        override fun run() {
            onMessageOrTimeOut(chatItem)
        }
    }

    interface Listener {

        fun onChatsCountChanged(
            lastChatCreationTime: Long,
            customerChatsCreationTime: List<Long>
        )

        fun onChatAdded(chat: ChatData)
        fun onChatUpdated(chat: ChatData)
        fun onChatRemoved(chat: ChatData)
    }

    companion object {
        private const val TAG = "ChatsThresholdWarden"
    }
}
