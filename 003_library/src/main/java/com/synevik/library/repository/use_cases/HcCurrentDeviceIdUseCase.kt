/*
 * Exposes the device id from the customer repository, read again on each access.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcCurrentDeviceIdUseCase(
    private val customerRepository: CustomerRepository
) : UseCase {

    val deviceId: Int
        get() {
            return customerRepository.deviceId
        }
}
