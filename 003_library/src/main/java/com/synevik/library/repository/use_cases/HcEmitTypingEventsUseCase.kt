package com.synevik.library.repository.use_cases

import com.synevik.library.repository.socket.SocketRepository

internal class HcEmitTypingEventsUseCase(
    private val socketRepository: SocketRepository
) : UseCase {

    /**
     * Tells the agents of the chat that the customer is typing messageText.
     */
    operator fun invoke(
        chatId: Int,
        customerName: String?,
        customerId: Int,
        customerLocale: String?,
        messageText: String?,
    ) {
        socketRepository.emitTyping(chatId, customerName, customerId, customerLocale, messageText)
    }
}
