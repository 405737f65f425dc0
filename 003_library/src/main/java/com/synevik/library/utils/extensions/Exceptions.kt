/*
 * Classifies HTTP and transport failures and maps HTTP errors to the library's own exceptions. The
 * status predicates check the code of a retrofit HttpException. mapException turns 401/403, 404,
 * 400/406 and 429 into specific exceptions and returns anything else unchanged. isFatalError
 * builds on that mapping.
 */
package com.synevik.library.utils.extensions

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.synevik.library.repository.models.NRequestError
import com.synevik.library.repository.remote.deserializers.ResponseErrorDeserializer

import retrofit2.HttpException

fun Throwable.isNotFound() = this is HttpException && code() == 404

fun Throwable.isServerError() = this is HttpException && code() == 500

fun Throwable.isTooManyRequests() = this is HttpException && code() == 429

fun Throwable.isUnauthorized() =
    this is HttpException && (code() == 401 || code() == 403)

fun Throwable.isBadRequestOrNotAcceptable() =
    this is HttpException && (code() == 400 || code() == 406)

fun Exception.isBadRequest() = this is HttpException && code() == 400

fun Exception.isFileException() = this is FileSizeException || this is OpenFileException

fun Throwable.mapException(): Throwable {
    when {
        isUnauthorized() -> {
            // For 401 or 403, the response's status message is parsed as a JSON error through
            // ResponseErrorDeserializer. A blank message, or one that fails to parse, maps to
            // AccessRestrictionException.
            val message = (this as HttpException).message()
            if (message.isBlank()) {
                return AccessRestrictionException()
            }
            val nRequestError = try {
                GsonBuilder()
                    .registerTypeAdapter(NRequestError::class.java, ResponseErrorDeserializer())
                    .create().fromJson(
                        message,
                        NRequestError::class.java
                    )!!
            } catch (e: JsonSyntaxException) {
                return AccessRestrictionException()
            }
            // Only the codes password_authorization_required and unauthorized pick a specific
            // exception. Any other code leaves the when, and the original throwable is returned.
            if (nRequestError.code == "password_authorization_required") {
                return PasswordRequiredException()
            } else if (nRequestError.code == "unauthorized") {
                return WrongPasswordException()
            }
        }
        isNotFound() -> return ChatDeletedException()
        isBadRequestOrNotAcceptable() -> return ChatAccessException()
        isTooManyRequests() -> return TooManyRequestsException()
    }
    return this
}

/**
 * Errors after which the message's chat is gone or closed to the customer, so the message is sent
 * again in a new chat.
 */
fun isFatalError(e: Throwable) = e.mapException().let { it is ChatDeletedException || it is ChatAccessException }

/**
 * A failed transport: ErrorHandlerInterceptor turns it into a response with code 999.
 */
fun isNetworkError(e: Throwable) = e is java.io.IOException || (e is HttpException && e.code() == 999)

/**
 * Covers both a socket read timeout and a coroutine timeout expiry.
 */
fun isTimeoutError(e: Throwable) =
    e is java.net.SocketTimeoutException || e is kotlinx.coroutines.TimeoutCancellationException
