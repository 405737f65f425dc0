/*
 * Exposes the stored customer id, falling back to -1 when none is stored.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcCurrentCustomerIdUseCase(
    private val customerRepository: CustomerRepository
) : UseCase {

    val currentCustomerId: Int
        get() {
            return customerRepository.userId ?: -1
        }
}
