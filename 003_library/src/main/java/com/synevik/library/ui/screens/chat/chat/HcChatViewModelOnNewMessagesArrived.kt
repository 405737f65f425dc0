package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.models.messages.MessageModel

/**
* Обрабатывает получение новых сообщений.
* Обновляет список сообщений в UI.
*
* @property chatId Id чата, для которого вызвана функция
* @property viewModel ViewModel, на котором вызвана обрабатываемая функция
* @property messages Список сообщений к добавлению
* */
internal class HcChatViewModelOnNewMessagesArrived(
    private val chatId: Int,
    private val viewModel: HcChatViewModel,
    private val messages: List<MessageModel>
) {

    suspend operator fun invoke() {
        // Messages for a chat other than the view model's current one are dropped and nothing is
        // added.
        if (chatId != viewModel.chatId) return
        viewModel.handleMessagesAdded(messages)
    }

}
