package com.synevik.library.ui.screens.chat.delegates

import com.synevik.library.ui.models.messages.MessageModel.Broadcast

/**
 * Reports how the customer met a broadcast: its message clicked, its chat opened, replied to.
 */
internal interface MetricDelegate {
    fun setBroadcastData(broadcastData: Broadcast)
    fun setBroadcastMessageClicked(broadcastType: Broadcast.Type?, broadcastId: Int?)
    fun setBroadcastChatOpened()
    fun setBroadcastMessageReplied()
}
