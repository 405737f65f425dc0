/*
 * Exposes user lookups from InMemoryRepository and the current customer id from CustomerRepository
 * through two interfaces. getAgent and getUserId just forward to findUserById and getCustomerId,
 * so both interfaces share one implementation. Any id not held in memory yields null.
 */
package com.synevik.library.repository

import com.synevik.library.repository.storage.CustomerAgentRepositoryI
import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.ui.models.chat.HcUserModel

internal class CustomerAgentRepository(
    private val inMemoryRepository: InMemoryRepository,
    private val customerRepository: CustomerRepository,
) : CustomerAgentRepositoryI, IAgentModelProvider {

    override fun findUserById(id: Int): HcUserModel? {
        return inMemoryRepository.getUserModelById(id)
    }

    override fun getAgent(id: Int): HcUserModel? = findUserById(id)

    override fun getUserId(): Int? = getCustomerId()

    /**
     * Null whenever CustomerRepository holds no userId.
     */
    override fun getCustomerId(): Int? {
        return customerRepository.userId
    }
}
