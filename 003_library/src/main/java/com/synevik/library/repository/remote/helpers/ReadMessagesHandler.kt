/*
 * Batches read-message ids per chat and reports each batch once, after a quiet period. Each
 * scheduleRead call reposts that chat's runnable on the main looper, so the listener fires delay
 * milliseconds after the last id for the chat, with every id gathered since. After firing, the
 * runnable drops itself from the map, so the next call starts a fresh batch.
 */
package com.synevik.library.repository.remote.helpers

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.synevik.library.utils.logger.SyneVikLogger

internal class ReadMessagesHandler(
    private val delay: Long = 300L,
    private val listener: Listener
) {
    private val handler = Handler(Looper.getMainLooper())
    private val runnables = SparseArray<IdsRunnable>()
    private val removeItselfCallback: (Int) -> Unit = { id ->
        try {
            runnables.remove(id)
        } catch (e: Exception) {
        }
    }

    fun scheduleRead(chatId: Int, id: Int) {
        (runnables.get(chatId) ?: IdsRunnable(chatId, listener, removeItselfCallback).also {
            runnables.put(chatId, it)
        }).also { it.addId(id) }.also {
            // Removing before posting restarts the wait rather than queuing a second run.
            handler.removeCallbacks(it)
            handler.postDelayed(it, delay)
        }
    }

    class IdsRunnable(
        private val chatId: Int,
        private val listener: Listener,
        private val removeItselfCallback: (Int) -> Unit
    ) : Runnable {
        private val ids = mutableListOf<Int>()

        override fun run() {
            // The listener receives the runnable's own list, not a copy, and duplicate ids stay in
            // it.
            listener.onMessagesSent(chatId, this.ids)
            removeItselfCallback(chatId)
            SyneVikLogger.debug("HCReadMessagesHandler", "messagesSent: $chatId, ids: $ids")
        }

        fun addId(id: Int) {
            ids.add(id)
        }
    }

    fun interface Listener {
        fun onMessagesSent(chatId: Int, ids: List<Int>)
    }
}
