/*
 * Passes the chat id of each emitted chat state to the view model's setCurrentChatStateUseCase,
 * and skips any state whose id fails isValidId.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.utils.constants.isValidId

internal class HcChatStateCollector(private val viewModel: HcChatViewModel) : kotlinx.coroutines.flow.FlowCollector<com.synevik.library.ui.models.chat.ChatState> {
    override suspend fun emit(value: com.synevik.library.ui.models.chat.ChatState) {
        if (isValidId(value.chatId)) {
            viewModel.setCurrentChatStateUseCase.invoke(value.chatId)
        }
    }
}
