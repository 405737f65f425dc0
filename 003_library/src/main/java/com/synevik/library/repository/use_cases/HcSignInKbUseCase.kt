/*
 * Signs in to the knowledge base with a password and stores the returned session token in secure
 * storage.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.extensions.mapException

internal class HcSignInKbUseCase(
    private val remoteRepository: HcRemoteRepository,
    private val secureRepository: SecureRepository
) : UseCase {

    suspend fun signInKb(password: String) {
        val token: String = try {
            remoteRepository.signInKb(password)
        } catch (e: Exception) {
            throw e.mapException()
        }
        // Runs only after a token arrives; a save failure is mapped the same way as a network
        // failure.
        try {
            secureRepository.saveSessionToken(token)
        } catch (e: Exception) {
            throw e.mapException()
        }
    }

}
