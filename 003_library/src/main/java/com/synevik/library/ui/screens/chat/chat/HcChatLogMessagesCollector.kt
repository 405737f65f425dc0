/*
 * Turns each batch of log entries into agent messages through the view model and hands the whole
 * batch to handleMessages.
 */
package com.synevik.library.ui.screens.chat.chat

import android.util.Log
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.logger.HcLogMessage
import kotlinx.coroutines.flow.FlowCollector

internal class HcChatLogMessagesCollector(
    private val viewModel: HcChatViewModel,
) : FlowCollector<List<HcLogMessage>> {
    override suspend fun emit(value: List<HcLogMessage>) {
        // Entries for which createTestMessage returns null are dropped. An empty batch still
        // reaches handleMessages.
        val testMessages = value.mapNotNull {
            viewModel.createTestMessage(it.message, MessageModel.From.AGENT)
        }
        Log.d("Chat", "Log message: $testMessages")
        viewModel.handleMessages(testMessages)
    }
}
