/*
 * Stores the last chat id with its broadcast flag, or clears the stored last chat id when the id
 * fails isValidChatId.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.utils.constants.isValidChatId

class HcSaveLastChatIdUseCase internal constructor(
    private val customerRepository: CustomerRepository,
) : UseCase {

    fun saveLastChatId(chatId: Int?, isBroadcastChat: Boolean) {
        if (!chatId.isValidChatId()) {
            customerRepository.clearLastChatId()
        } else {
            // Both fields are written together so the flag matches the stored id.
            customerRepository.lastChatId = chatId
            customerRepository.isLastChatBroadcast = isBroadcastChat
        }
    }

}
