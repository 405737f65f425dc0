/*
 * Returns the user stored in the customer repository, or null when none is stored, read fresh on
 * each call.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcGetUserModelUseCase(
    private val customerRepository: CustomerRepository
): UseCase {

    fun currentUser(): HCUser? {
        return customerRepository.user
    }

}
