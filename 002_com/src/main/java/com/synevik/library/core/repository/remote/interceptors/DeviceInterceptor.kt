/*
 * OkHttp interceptor that copies each outgoing request and adds an Authorization header built from
 * Repository's device id and secret, plus SDK-Version and Connection: close, then proceeds along
 * the chain.
 */
package com.synevik.library.core.repository.remote.interceptors

import com.synevik.library.core.repository.Repository
import com.synevik.library.utils.constants.headerVersion

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class DeviceInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()
        // Read on every request, so changes in Repository apply to the next call.
        val bearerToken =
            "Bearer device=\"${Repository.getDeviceId()}\" secret=\"${Repository.getSecret()}\""

        val requestBuilder: Request.Builder = original.newBuilder()
            .addHeader("Authorization", bearerToken)
            .addHeader("SDK-Version", headerVersion)
            .addHeader("Connection", "close")
            .method(original.method, original.body)
        val request: Request = requestBuilder.build()
        return chain.proceed(request)
    }

}
