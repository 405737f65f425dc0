package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.chat.ChatState
import kotlinx.coroutines.flow.Flow

/**
 * Наблюдает за черновиком сообщения для чата из текущего состояния
 * */
internal class HcChatViewModelDraftMessageFlow(
    private val viewModel: HcChatViewModel,
) {

    suspend operator fun invoke(value: ChatState): Flow<String?> {
        // The draft flow is chosen by the state's chatId, so each state yields its own chat's
        // draft.
        return viewModel.observeDraftMessageUseCase(value.chatId)
    }

}
