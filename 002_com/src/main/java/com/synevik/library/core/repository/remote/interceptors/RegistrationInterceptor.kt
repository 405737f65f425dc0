/*
 * OkHttp interceptor for requests signed with registration data. It adds SDK-Version, an
 * Authorization header with Repository's product id and secret, and Connection: close, then
 * proceeds.
 */
package com.synevik.library.core.repository.remote.interceptors

import com.synevik.library.core.repository.Repository
import com.synevik.library.utils.constants.headerVersion

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class RegistrationInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        // With no registration data the header is still sent, as product="0" with an empty secret.
        val bearerToken =
            "Bearer product=\"${Repository.getRegistrationData()?.id ?: 0}\" secret=\"${Repository.getRegistrationData()?.secret ?: ""}\""

        val requestBuilder: Request.Builder = original.newBuilder()
            .addHeader("SDK-Version", headerVersion)
            .addHeader("Authorization", bearerToken)
            .addHeader("Connection", "close")
            .method(original.method, original.body)
        val request: Request = requestBuilder.build()
        return chain.proceed(request)
    }
}
