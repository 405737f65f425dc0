/*
 * Sends chat events for one broadcast to the repository as fire-and-forget coroutines on the
 * Default dispatcher. Each event picks a repository call from the broadcast type: MANUAL_CHAT and
 * TARGETED each get their own call, and any other type does nothing. Exceptions are printed and
 * swallowed, and only the reply event notifies the listener afterwards.
 */
package com.synevik.library.ui.screens.chat

import com.synevik.library.repository.Repository
import com.synevik.library.ui.models.messages.MessageModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class MetricsDelegate(
    private val repository: Repository,
    private val broadcastData: MessageModel.Broadcast,
    private val listener: Listener
): CoroutineScope {

    /**
     * The context holds no Job, so each launched coroutine has no parent in this scope to cancel
     * it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    /**
     * Uses the passed type and id rather than broadcastData, so any clicked message can be
     * reported. A null in either argument returns before anything is launched.
     */
    fun setBroadcastMessageClicked(broadcastType: MessageModel.Broadcast.Type?, broadcastId: Int?) {
        if (broadcastId == null) return
        if (broadcastType == null) return
        launch {
            try {
                when (broadcastType) {
                    MessageModel.Broadcast.Type.MANUAL_CHAT -> {
                        repository.deleteBroadcast(broadcastId)
                    }
                    MessageModel.Broadcast.Type.TARGETED -> {
                        repository.sendBroadcastView(broadcastId)
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Acts on the delegate's own broadcastData, fixed at construction.
     */
    fun setBroadcastChatOpened() {
        launch {
            try {
                when (broadcastData.type) {
                    MessageModel.Broadcast.Type.MANUAL_CHAT -> {
                        repository.unsubscribeBroadcast(broadcastData.id)
                    }
                    MessageModel.Broadcast.Type.TARGETED -> {
                        repository.readBroadcast(broadcastData.id)
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    fun setBroadcastMessageReplied() {
        launch {
            try {
                when (broadcastData.type) {
                    MessageModel.Broadcast.Type.MANUAL_CHAT -> {
                        repository.archiveBroadcast(broadcastData.id)
                    }
                    MessageModel.Broadcast.Type.TARGETED -> {
                        repository.hideBroadcast(broadcastData.id)
                    }
                    else -> {}
                }
                // Reached only when the repository call returns normally. It also runs for types
                // with no matching call, and it runs on a Default dispatcher thread, not the main
                // thread.
                listener.onUpdated()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    interface Listener {
        fun onUpdated()
    }
}
