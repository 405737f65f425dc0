/*
 * Sends a named customer event and its data to the remote repository, tagged with the device id
 * read from the customer repository on each call.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository

internal class HcSendCustomerEventUseCase(
    private val customerRepository: CustomerRepository,
    private val remoteRepository: HcRemoteRepository
) : UseCase {

    suspend fun sendCustomerEvent(
        eventName: String,
        data: Map<String, Any?>
    ) = remoteRepository.sendCustomerEvent(
        deviceId = customerRepository.deviceId,
        eventName = eventName,
        data = data
    )

}
