/*
 * Adds an Authorization header to every request that passes through this OkHttp interceptor, built
 * from the product id and secret of the stored init model.
 */
package com.synevik.library.repository.remote.interceptors

import com.synevik.library.repository.storage.local.token.SecureRepository
import okhttp3.Interceptor
import okhttp3.Response

class RegistrationInterceptor(private val secureRepository: SecureRepository): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Without a stored init model the product id falls back to 0 and the secret to empty.
        val productId = secureRepository.getInitModel()?.productId ?: 0
        val secret = secureRepository.getInitModel()?.secret ?: ""

        val oldRequest = chain.request()
        val newRequest =
            oldRequest.newBuilder()
                .addHeader("Authorization", "Bearer product=\"$productId\" secret=\"$secret\"")
                .method(oldRequest.method, oldRequest.body)
                .build()

        return chain.proceed(newRequest)
    }
}
