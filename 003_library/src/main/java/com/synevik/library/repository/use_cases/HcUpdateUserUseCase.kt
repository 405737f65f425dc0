/*
 * Sends the customer's data to the server and keeps the returned customer in the local
 * repositories. updateUser either updates the existing device or registers a new one and
 * authorizes. It skips the network when the hash of the collected data matches the last saved
 * hash. extractUser reads the response's "customers" entry and copies its fields into
 * customerRepository, storageRepository and memoryRepository.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.remote.device.new_api.NDeviceResponse
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.utils.constants.isValid
import com.synevik.library.utils.logger.HcLogger

internal class HcUpdateUserUseCase(
    private val customerRepository: CustomerRepository,
    private val storageRepository: HcStorageRepository,
    private val memoryRepository: InMemoryRepository,
    private val getUserUseCase: HcGetUserModelUseCase,
    private val remoteRepository: HcRemoteRepository,
    private val getUserDeviceDataUseCase: HcGetUserDeviceDataUseCase,
    private val authUseCase: HcAuthUseCase,
    private val logger: HcLogger
) : UseCase {

    /**
     * Takes the first "customers" entry's attributes as the user and sets their serverId from that
     * entry's numericId when it has one. The repository fields are written even when no customer
     * is found, so such a response clears user and userModelId.
     */
    private fun extractUser(response: NDeviceResponse): HCUser? {
        val user = response.included.firstOrNull { it.type == "customers" }?.attributes?.apply {
            serverId = response.included.firstOrNull { it.type == "customers" }?.numericId ?: serverId
        }

        if (user == null) {
            logger.error(LOG_TAG, "Can't update user. The userData is null")
        }

        customerRepository.user = user
        customerRepository.userModelId = user?.userId
        // The answer's data is the device; the customer is its "customers" entry.
        customerRepository.deviceId = response.data.id
        customerRepository.userId = response.included.firstOrNull { it.type == "customers" }?.numericId
        customerRepository.userId?.let { storageRepository.userId = it }
        // The customer is marked blocked only for a blocked user; a null user gives false.
        memoryRepository.isCustomerBlocked = user?.blocked ?: false

        return user
    }

    suspend fun updateUser(newUserData: HCUser?, force: Boolean): HCUser? {
        val hashId = newUserData?.userId
        val userModelId = customerRepository.userModelId

        // For example, a stored id "a" with new data of id "b" throws; null new data or no stored
        // id passes.
        if (userModelId != null && newUserData != null && userModelId != hashId) {
            throw IllegalStateException("Forbidden to update the user_id field. Call logout first")
        }

        val savedUserModel = customerRepository.user
        // Without new data, the current user from getUserUseCase is collected and sent again.
        val userData: HCUser? = newUserData ?: getUserUseCase.currentUser()
        val collectedUserData = getUserDeviceDataUseCase.collectDeviceData(userData)
        val currentHash = collectedUserData.hashCode()
        val savedHash = customerRepository.lastSavedUserDataHash

        // A matching hash returns the model stored before this call, with no network request.
        if (currentHash == savedHash) {
            logger.debug(LOG_TAG, "User data is the same. Skip update")
            return savedUserModel
        }

        // The hash is saved before the request; the catch resets it to 0, so a failed call is not
        // skipped next time.
        customerRepository.lastSavedUserDataHash = currentHash
        var userModel: HCUser?

        try {
            // The update path needs a valid customer id and force false; force or no valid id
            // registers the device again.
            if (customerRepository.userId.isValid() && !force) {

                // The hash id is authorized first when no model id is stored yet but the new data
                // carries one.
                if (userModelId == null && hashId != null) {
                    authUseCase.authorize(hashId, true)
                }

                val result = remoteRepository.updateUser(customerRepository.deviceId, collectedUserData)
                userModel = extractUser(result)
            } else {
                val response = remoteRepository.registerDevice(collectedUserData)
                userModel = extractUser(response)
                authUseCase.authorize()
            }
        } catch (ex: Exception) {
            customerRepository.clearUserModelId()
            customerRepository.lastSavedUserDataHash = 0
            // Exceptions without a message are replaced by one naming the collected data; the
            // others are rethrown unchanged.
            throw if (ex.message == null) {
                IllegalStateException("Can't update user: $collectedUserData")
            } else {
                ex
            }
        }

        return userModel
    }

    companion object {
        private const val LOG_TAG: String = "HCLog"
    }
}
