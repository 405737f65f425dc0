/*
 * Sends each request on with the stored token's string form added as its Authorization header.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.token.SecureRepository
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor(private val secureRepository: SecureRepository) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = secureRepository.getToken()

        val request = chain.request()
        // addHeader appends, so any Authorization header already on the request stays alongside
        // this one.
        val newRequest =
            request.newBuilder().addHeader("Authorization", token?.toString() ?: "")
                .method(request.method, request.body)
                .build()

        return chain.proceed(newRequest)
    }
}
