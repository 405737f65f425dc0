/*
 * Base OkHttp interceptor where subclasses perform the call in proceed and failures come back as
 * synthetic responses rather than exceptions.
 */
package com.synevik.library.repository.remote.interceptors

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal abstract class BaseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val response = proceed(chain)
            if (!response.isSuccessful) {
                // The body is read once and reused as both the status message and the new body,
                // because an OkHttp response body can only be consumed once.
                val body = response.body?.string().toString()
                return Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(response.code)
                    .message(body)
                    .body(body.toResponseBody(null))
                    .build()
            } else {
                return response
            }
        } catch (e: Exception) {
            // Exceptions from proceed become a response with code 999 that carries the exception
            // message as its body.
            return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(999)
                .message("Error")
                .body((e.localizedMessage ?: "unknown error").toResponseBody(null))
                .build()
        }
    }

    abstract fun proceed(chain: Interceptor.Chain): Response
}
