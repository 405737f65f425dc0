/*
 * Reports chat broadcast metrics by sending clicked, opened and replied events to separate use
 * cases for manual chat and targeted broadcasts. Each event runs in its own coroutine, so callers
 * return at once while the use case works in the background. Clicked takes its type and id as
 * arguments, but opened and replied read the broadcast stored by setBroadcastData, so that call
 * should come first. A use case's exception is caught and printed, and nothing is returned to the
 * caller.
 */
package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.repository.use_cases.HcSetAutoMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetAutoMessageRepliedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageClickedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageOpenedUseCase
import com.synevik.library.repository.use_cases.HcSetManualMessageRepliedUseCase
import com.synevik.library.ui.models.messages.MessageModel.Broadcast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class MetricsDelegateImpl(
    private val setManualMessageClickedUseCase: HcSetManualMessageClickedUseCase,
    private val setAutoMessageClickedUseCase: HcSetAutoMessageClickedUseCase,
    private val setManualMessageOpenedUseCase: HcSetManualMessageOpenedUseCase,
    private val setAutoMessageOpenedUseCase: HcSetAutoMessageOpenedUseCase,
    private val setManualMessageRepliedUseCase: HcSetManualMessageRepliedUseCase,
    private val setAutoMessageRepliedUseCase: HcSetAutoMessageRepliedUseCase
) : CoroutineScope, MetricDelegate {
    /**
     * Until setBroadcastData is called, opened and replied report whatever type and id a default
     * Broadcast holds.
     */
    private var broadcast = Broadcast()

    /**
     * Every launch here runs on Dispatchers.Default, and the context holds no Job, so these
     * coroutines have no parent job and nothing in this class cancels them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    override fun setBroadcastData(broadcastData: Broadcast) {
        this.broadcast = broadcastData
    }

    override fun setBroadcastMessageClicked(broadcastType: Broadcast.Type?, broadcastId: Int?) {
        // A null id or type ends the call before any coroutine starts, so nothing is reported.
        broadcastId ?: return
        broadcastType ?: return

        launch {
            try {
                // Only MANUAL_CHAT and TARGETED reach a use case, and any other type is dropped
                // without a report.
                when (broadcastType) {
                    Broadcast.Type.MANUAL_CHAT -> setManualMessageClickedUseCase.markManualMessageClicked(broadcastId)
                    Broadcast.Type.TARGETED -> setAutoMessageClickedUseCase.markAutoMessageClicked(broadcastId)
                    else -> Unit
                }
            } catch (e: Exception) {
                // Catching here keeps a failing use case from reaching the scope as an uncaught
                // exception, and the event is not retried.
                e.printStackTrace()
            }
        }
    }

    override fun setBroadcastChatOpened() {
        launch {
            try {
                // The broadcast field is read when the coroutine runs, not when the call is made,
                // so a setBroadcastData in between changes what gets reported.
                when (broadcast.type) {
                    Broadcast.Type.MANUAL_CHAT -> setManualMessageOpenedUseCase.markManualMessageOpened(broadcast.id)
                    Broadcast.Type.TARGETED -> setAutoMessageOpenedUseCase.markAutoMessageOpened(broadcast.id)
                    else -> Unit
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun setBroadcastMessageReplied() {
        launch {
            try {
                // This uses the same dispatch as opened, reading the stored broadcast as it is
                // when the coroutine runs.
                when (broadcast.type) {
                    Broadcast.Type.MANUAL_CHAT -> setManualMessageRepliedUseCase.markManualMessageReplied(broadcast.id)
                    Broadcast.Type.TARGETED -> setAutoMessageRepliedUseCase.markAutoMessageReplied(broadcast.id)
                    else -> Unit
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
