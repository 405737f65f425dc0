/*
 * Builds the web URL of the customer's last chat from the stored chat id and the domain. It
 * returns null when either one is missing, and both are read again on each access.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository

internal class HcGetLastChatUrlUseCase(
    private val customerRepository: CustomerRepository,
    private val domainRepository: DomainRepository,
) : UseCase {
    val lastChatUrl: String?
        get() {
            val lastChatId = customerRepository.lastChatId
            if (lastChatId == null) return null

            val domain = domainRepository.get()
            if (domain == null) return null

            return "https://$domain.support-desk.example/v2/chats/$lastChatId"
        }
}
