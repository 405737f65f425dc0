/*
 * Obtains an access and refresh token pair for the organization domain and then starts the
 * messaging socket. authorize reads the domain, the customer state and the init model from local
 * repositories, and sends them to the remote authorize call with a header built from the product
 * id and secret. It saves the returned tokens under the domain. Only after that does it run the
 * socket use case, so the socket never starts before new tokens are stored.
 */
package com.synevik.library.repository.use_cases

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.Token
import kotlinx.coroutines.coroutineScope

internal class HcAuthUseCase(
    private val domainRepository: DomainRepository,
    private val customerRepository: CustomerRepository,
    private val secureRepository: SecureRepository,
    private val repository: HcRemoteRepository,
    private val subscribeMessagingSocketUseCase: HcInitSocketRepositoryUseCase
) : UseCase {

    suspend fun authorize(userModelId: String? = null, force: Boolean = false) = coroutineScope {
        // A missing domain throws a RuntimeException before any token check or network call.
        val domain = domainRepository.get()
            ?: throw RuntimeException("Domain not found")
        val currentToken = secureRepository.getAccessToken()
        // A still valid token is kept unless a new authorization is forced
        if (currentToken != null && !currentToken.isExpired() && !force) return@coroutineScope
        // An explicit userModelId argument takes precedence over the stored one.
        val modelId = userModelId ?: customerRepository.userModelId
        val (deviceId, isVisitor) = customerRepository.getDeviceIdWithLiveInfo()
        // A customer id is sent only when a model id exists and the device is not a visitor. For
        // example, a model id with isVisitor true sends null.
        val userId = if (modelId != null && !isVisitor) customerRepository.userId else null
        val productId = secureRepository.getInitModel()?.productId ?: -1
        val productSecret = secureRepository.getInitModel()?.secret ?: ""
        val authHeader = "Bearer product=\"$productId\" secret=\"$productSecret\""
        val response = repository.authorize(
            organization = domain,
            userModelId = modelId,
            customerId = userId,
            deviceId = deviceId,
            token = authHeader
        )
        // Each token is wrapped together with the domain it was issued for.
        val accessToken = Token(domain, response.data.accessToken, response.data.expiresIn)
        val refreshToken = Token(domain, response.data.refreshToken, response.data.expiresIn)

        secureRepository.saveAccessToken(domain, accessToken)
        secureRepository.saveRefreshToken(domain, refreshToken)
        if (userId != null) {
            customerRepository.userId = userId
        }

        // This step is reached only when new tokens were fetched; the early return above skips it.
        subscribeMessagingSocketUseCase.execute()
    }

}
