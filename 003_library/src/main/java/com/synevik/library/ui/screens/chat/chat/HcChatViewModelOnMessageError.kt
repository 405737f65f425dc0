package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.ui.screens.chat.states.ChatViewEvent

/**
* Обрабатывает ошибку отправки сообщения.
* Обновляет состояние сообщения на "ошибочное" и показывает ошибку во view-слое.
*
* @property chatId Id чата, для которого вызвана функция
* @property viewModel ViewModel, на котором вызвана обрабатываемая функция
* @property exception Произошедшая ошибка
* @property messageCid Cid сообщения, вызвавшего ошибку
* */
internal class HcChatViewModelOnMessageError(
    private val chatId: Int,
    private val viewModel: HcChatViewModel,
    private val exception: Throwable,
    private val messageCid: String
) {

    suspend operator fun invoke() {
        // Results for a chat other than the one this view model currently holds are ignored.
        if (chatId != viewModel.chatId) return

        viewModel._chatEvent.emit(ChatViewEvent.Error(exception))
        // Idle is emitted right after Error so that Error is not left as the last event.
        viewModel._chatEvent.emit(ChatViewEvent.Idle)

        // The model carries only the cid and the error flag, so the cid decides which message is
        // marked.
        viewModel.handleMessageChanged(
            listOf(
                MessageModel(
                    cid = messageCid,
                    isErrorOccurred = true,
                )
            )
        )
    }

}
