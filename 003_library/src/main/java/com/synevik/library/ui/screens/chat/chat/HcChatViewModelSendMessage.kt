package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.ui.models.messages.MessagePart

/**
 * Отправляет указанное сообщение и очищает черновик
 *
 * @property messageParts Содержимое сообщения
 * @property viewModel ViewModel, на котором вызвана обрабатываемая функция
 * @property subject Тема сообщения (для e-mail-чатов)
 * @property isNote Является ли сообщение внутренней заметкой
 * */
internal class HcChatViewModelSendMessage(
    private val messageParts: List<MessagePart>?,
    private val viewModel: HcChatViewModel,
    private val subject: String,
    private val isNote: Boolean,
) {

    suspend operator fun invoke() {
        // Null content means there is nothing to send, and the draft is kept.
        if (messageParts == null) return

        viewModel.messagesSender.sendMessage(
            MessageOutModel.Builder().apply {
                setChatId(viewModel.chatId)
                setContentParts(messageParts)
                // Messages sent here are always marked as from an agent and stamped with the
                // device clock in milliseconds.
                setFrom("agent")
                setTimeMilliseconds(System.currentTimeMillis())
                setSubject(subject)
                setPrivate(isNote)
            }.build()
        )

        // The draft is cleared only after send returns; if send throws, the draft stays.
        viewModel.clearDraft()
    }

}
