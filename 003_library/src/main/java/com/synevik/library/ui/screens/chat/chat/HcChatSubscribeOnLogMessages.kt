/*
 * Collects the view model's log message flow, suspending while it runs, and hands each batch to
 * HcChatLogMessagesCollector.
 */
package com.synevik.library.ui.screens.chat.chat

internal suspend fun HcChatViewModel.subscribeOnLogMessages() {
    logger.private_("Chat", "Log message subscription started")
    logMessages.collect(
        HcChatLogMessagesCollector(
            viewModel = this
        )
    )
}
