/*
 * Adds a product/secret Bearer Authorization header to each request, plus a Session-Token header
 * only when one is stored. Missing init data falls back to product 0 and an empty secret.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.token.SecureRepository
import okhttp3.Interceptor
import okhttp3.Response

internal class KbRegistrationInterceptor(
    private val secureRepository: SecureRepository
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val productId = secureRepository.getInitModel()?.productId ?: 0
        val builder = secureRepository.getInitModel()?.secret ?: ""
        val value = "Bearer product=\"$productId\" secret=\"$builder\""

        val newBuilder = request.newBuilder()
            .addHeader("Authorization", value)
            .method(request.method, request.body)
        val sessionToken = secureRepository.getSessionToken()
        if (sessionToken != null) {
            newBuilder.addHeader("Session-Token", sessionToken)
        }

        return chain.proceed(newBuilder.build())
    }
}
