/*
 * Supplies OkHttp with credentials when a request is rejected: it classifies the failure, then
 * obtains, refreshes or reuses an access token and retries the request with it. New tokens come
 * from requestAuth or refreshAuth and pass through saveTokens, which stores them per domain and
 * restarts the messaging socket. The chosen token is written into the retried request's
 * Authorization header. Some status codes instead abort with exceptions or mark the customer
 * blocked.
 */
package com.synevik.library.repository.remote.interceptors

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.NRequestError
import com.synevik.library.repository.models.remote.auth.NAuthResponse
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.storage.local.token.Token
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.utils.constants.isValidDeviceId
import com.synevik.library.utils.extensions.AccessRestrictionException
import com.synevik.library.utils.extensions.PasswordRequiredException
import com.synevik.library.utils.extensions.TooManyRequestsException
import com.synevik.library.utils.extensions.UnknownException
import com.synevik.library.utils.logger.HcLogger
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

internal class HcAuthenticator(
    private val api: AuthApi,
    private val domainRepository: DomainRepository,
    private val customerRepository: CustomerRepository,
    private val secureRepository: SecureRepository,
    private val memoryRepository: InMemoryRepository,
    private val setSdkStateUseCase: HcSetSdkStateUseCase,
    private val subscribeMessagingSocketUseCase: HcInitSocketRepositoryUseCase,
    private val logger: HcLogger
) : Authenticator {

    /**
     * Returns true only for a DELETE to an "/auth" URL, which makes authenticate give up without
     * retrying. A 403 is parsed from its status message as JSON, the form ErrorHandlerInterceptor
     * gives rebuilt responses, and unparseable text throws AccessRestrictionException. A 429 or
     * 400 throws its own exception, and every other case returns false.
     */
    private fun checkResponse(response: Response): Boolean {
        if (response.request.url.toString().contains("/auth") && response.request.method == "DELETE") {
            return true
        }
        if (response.networkResponse?.code == 403) {
            val message = try {
                Gson().fromJson(response.networkResponse?.message, NRequestError::class.java)
            } catch (e: JsonSyntaxException) {
                throw AccessRestrictionException()
            }
            when {
                message.code == "password_authorization_required" -> throw PasswordRequiredException()
                // A blocked customer is recorded and the SDK state is set, but authentication
                // still goes ahead because false is returned.
                message.code == "customer_is_blocked" -> {
                    memoryRepository.isCustomerBlocked = true
                    setSdkStateUseCase.setSdkState(SyneVik.State.ERROR_BLOCKED_USER)
                }
            }
        } else if (response.networkResponse?.code == 429) {
            throw TooManyRequestsException()
        } else if (response.networkResponse?.code == 400) {
            throw UnknownException()
        }
        return false
    }

    /**
     * Performs a full login against the stored domain, with product credentials in the header. The
     * stored userId is sent only when the model id is null or blank, or when the integration is
     * reported misconfigured. A missing domain or an invalid device id throws before any request
     * is made.
     */
    private suspend fun requestAuth(): NAuthResponse {
        val domain = domainRepository.get() ?: throw RuntimeException("Domain not found")
        val uuid = customerRepository.userModelId
        val customerIdWithLiveInfoPair = customerRepository.getDeviceIdWithLiveInfo()
        val customerId = customerIdWithLiveInfoPair.first
        val customerIntegrationMisconfigured: Boolean = customerIdWithLiveInfoPair.second

        val userId = if (uuid?.isNotBlank() == true && !customerIntegrationMisconfigured) {
            null
        } else {
            customerRepository.userId
        }

        if (!isValidDeviceId(customerId)) error("Device id is not valid")

        // Missing init data gives product -1 and an empty secret rather than failing.
        val productId = secureRepository.getInitModel()?.productId ?: -1
        val builder = secureRepository.getInitModel()?.secret ?: ""
        val value = "Bearer product=\"$productId\" secret=\"$builder\""
        return api.auth(
            hostUrl = domain,
            uuid = uuid,
            customerId = userId,
            deviceId = customerId,
            headers = mapOf("Authorization" to value)
        )
    }

    /**
     * Refreshes synchronously, sending the refresh token as a parameter and the expired access
     * token as the header; an empty body throws IllegalStateException.
     */
    private fun refreshAuth(refreshToken: Token, token: Token): NAuthResponse {
        val value = refreshToken.value
        return api.refreshAuthAsync(
            refreshToken = value,
            headers = mapOf("Authorization" to token.toString())
        ).execute().body() ?: error("Refresh token is null")
    }

    /**
     * Both tokens get the same expiresIn lifetime and are stored under the current domain, and a
     * returned customerId replaces the stored userId. The socket use case runs on every save. The
     * result is null when the response has no data, which leaves earlier tokens stored.
     */
    private fun saveTokens(response: NAuthResponse?): Token? {
        val domain = response?.data
        val customerId = response?.customerId
        val stagingDomain = domainRepository.get() ?: throw RuntimeException("Domain not found")
        val accessToken = domain?.let {
            Token(
                domain = stagingDomain,
                value = it.accessToken,
                lifetime = it.expiresIn
            )
        }
        val refreshToken = domain?.let {
            Token(
                domain = stagingDomain,
                value = it.refreshToken,
                lifetime = it.expiresIn
            )
        }

        accessToken?.let { secureRepository.setAccessToken(stagingDomain, accessToken) }
        refreshToken?.let { secureRepository.setRefreshToken(stagingDomain, refreshToken) }
        customerId?.let { customerRepository.userId = it }

        subscribeMessagingSocketUseCase.execute()

        return accessToken
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        val isDisconnect = checkResponse(response)
        if (isDisconnect) return null
        // The lock keeps parallel rejected requests from each logging in, and runBlocking bridges
        // OkHttp's synchronous callback to the suspending requestAuth.
        synchronized(this) {
            return runBlocking {
                logger.debug("Authenticator", "Authenticating: ${response.request.url}")

                val token = secureRepository.getAccessToken()
                val newAccessToken = if (token == null) {
                    val newToken = requestAuth()
                    val saved = saveTokens(newToken)
                    saved
                } else {
                    logger.debug("Authenticator", "token is not null. Checking if it is expired")
                    if (token.isExpired()) {
                        logger.debug("Authenticator", "Token is expired. Refreshing it")
                        val refreshToken = secureRepository.getRefreshToken()
                        if (refreshToken != null) {
                            val refreshTokenResponse = refreshAuth(refreshToken, token)
                            val saved = saveTokens(refreshTokenResponse)
                            saved
                        } else {
                            val newToken = requestAuth()
                            val saved = saveTokens(newToken)
                            saved
                        }
                    } else if (response.request.header("Authorization") == token.toString()) {
                        logger.debug("Authenticator", "Token was rejected. Authenticating again")
                        val newToken = requestAuth()
                        val saved = saveTokens(newToken)
                        saved
                    } else {
                        // Otherwise another caller has already replaced the token, so the request
                        // is simply retried with it.
                        token
                    }
                }

                // A null token yields an empty Authorization header rather than cancelling the
                // retry.
                response.request.newBuilder()
                    .header("Authorization", newAccessToken?.toString().orEmpty())
                    .build()
            }
        }
    }
}
