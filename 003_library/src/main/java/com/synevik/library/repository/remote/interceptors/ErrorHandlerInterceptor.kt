/*
 * Turns failures into ordinary responses. An unsuccessful reply is rebuilt with its body text
 * copied into both the status message and a new body. Any exception thrown further down the chain
 * becomes a synthetic response with code 999 and the exception's message. Successful responses
 * pass through untouched.
 */
package com.synevik.library.repository.remote.interceptors

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal open class ErrorHandlerInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return try {
            val response = proceed(chain)

            if (!response.isSuccessful) {
                // The original body can be read only once, so its text is reused for the
                // replacement body.
                val string = response.body?.string().toString()
                Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(response.code)
                    .message(string)
                    .body(string.toResponseBody())
                    .build()
            } else {
                response
            }
        } catch (e: Exception) {
            val message = e.localizedMessage ?: "Unknown error"
            val unknownResponse = Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(999)
                .message(message)
                .body("{$e}".toResponseBody())
                .build()

            unknownResponse
        }
    }

    open fun proceed(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
