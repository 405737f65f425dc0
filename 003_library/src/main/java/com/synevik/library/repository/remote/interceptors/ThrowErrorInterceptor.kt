/*
 * OkHttp interceptor that answers selected POST requests with a made-up error response instead of
 * sending them, when flags in the given SharedPreferences are set. It reads the flags on every
 * request, so changing them takes effect on the next call.
 */
package com.synevik.library.repository.remote.interceptors

import android.content.SharedPreferences
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class ThrowErrorInterceptor(
    private val advancedSettingsSp: SharedPreferences
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        val shouldThrowErrorOnChatCreationRequest = advancedSettingsSp.getBoolean(
            "throw_error_on_chat_creation",
            false
        )

        // Matches only when the full URL string ends with the path, so a query string after it
        // stops the match.
        if (
            shouldThrowErrorOnChatCreationRequest &&
            request.method == "POST" &&
            request.url.toString().endsWith("/new-api/customer/chat")
        ) {
            return createTestErrorResponse(chain)
        }

        // Read only when the chat-creation check did not already return.
        val shouldThrowErrorOnMessageSendingRequest = advancedSettingsSp.getBoolean(
            "throw_error_on_message_sending",
            false
        )

        // Any POST whose URL ends in "/messages" matches, whatever comes before it.
        if (
            shouldThrowErrorOnMessageSendingRequest &&
            request.method == "POST" &&
            request.url.toString().endsWith("/messages")
        ) {
            return createTestErrorResponse(chain)
        }

        // With no flag matching, the request goes on unchanged.
        return chain.proceed(chain.request())
    }

    /**
     * Builds a response locally with code 999 and a small JSON error body, attaching the original
     * request so callers see what was asked.
     */
    private fun createTestErrorResponse(chain: Interceptor.Chain): Response =
        Response.Builder()
            .request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .code(999)
            .message("Test Error")
            .body("{\"code\":\"test\", \"message\":\"Test Error\" }".toResponseBody())
            .build()

}
