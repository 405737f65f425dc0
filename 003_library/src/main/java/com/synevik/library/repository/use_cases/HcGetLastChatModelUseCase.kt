/*
 * Builds the LastScreenModel that decides where chat navigation resumes. When a token is stored,
 * explicit arguments take priority over the values remembered by the customer repository. Without
 * a token, the saved screen and chat are ignored and broadcast is false. isCustomerHaveChats
 * always comes from memory.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.ui.models.chat.LastScreenModel

internal class HcGetLastChatModelUseCase(
    private val secureRepository: SecureRepository,
    private val customerRepository: CustomerRepository,
    private val memoryRepository: InMemoryRepository,
) : UseCase {
    fun getLastScreenModel(
        chatId: Int? = null,
        screenTag: String? = null,
        isBroadcastChat: Boolean? = null,
    ): LastScreenModel =
        secureRepository.getToken()
            ?.let {
                // Reached only when getToken returns non-null. Each field prefers the argument,
                // then the saved value. For example, screenTag null with no saved chatScreen gives
                // "HCChatsListFragment".
                LastScreenModel(
                    isCustomerHaveChats = memoryRepository.customerHasChats,
                    lastScreenTag =
                        screenTag
                            ?: customerRepository.chatScreen
                            ?: "HCChatsListFragment",
                    lastChatId = chatId ?: customerRepository.lastChatId,
                    isBroadcastChat = isBroadcastChat ?: customerRepository.isLastChatBroadcast,
                )
            }
            ?: LastScreenModel(
                isCustomerHaveChats = memoryRepository.customerHasChats,
                lastScreenTag = null,
                lastChatId = null,
                isBroadcastChat = false,
            )
}
