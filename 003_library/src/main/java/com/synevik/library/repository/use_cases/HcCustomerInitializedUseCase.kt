package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.utils.constants.isValidId

internal class HcCustomerInitializedUseCase(
    private val customerRepository: CustomerRepository
) : UseCase {

    /**
     * True once the customer has been created on the server, i.e. a valid user id is stored.
     */
    val isInitialized: Boolean
        get() = customerRepository.userId.isValidId()

    operator fun invoke(): Boolean = isInitialized
}
