/*
 * Turns any Throwable into a CommonThrowable and hands it to an optional callback. The new error's
 * message comes from a string resource or from the original error. generateError can be called on
 * its own. accept logs the raw throwable first and then passes the mapped error to onFailure,
 * doing nothing further when no callback was given.
 */
package com.synevik.library.core.repository.remote.errors

import android.content.Context
import android.util.Log

import com.synevik.library.R

import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer

import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

class ErrorHandler(
    private val context: Context,
    private val onFailure: ((CommonThrowable) -> Unit)? = null
) : Consumer<Throwable> {

    companion object {
        fun generateError(context: Context, throwable: Throwable): CommonThrowable =
            when (throwable) {
                is ProtocolException, is SocketException, is UnknownHostException, is SocketTimeoutException -> {
                    NoInternetConnectionException(context)
                }

                is CompositeException -> {
                    CommonThrowable(context.getString(R.string.hc_error_handler_unknown))
                }

                is HttpException -> {
                    when (throwable.code()) {
                        // Example: a 404 falls to else and becomes a CommonThrowable with the
                        // unknown text.
                        401, 403 -> {
                            AccessThrowable(context.getString(R.string.hc_chat_deleted_error))
                        }
                        else -> {
                            CommonThrowable(context.getString(R.string.hc_error_handler_unknown))
                        }
                    }
                }

                is NoInternetConnectionException -> {
                    // Rebuilt rather than returned as is, so its message is read again through
                    // this context.
                    NoInternetConnectionException(context)
                }

                else -> {
                    // localizedMessage may be null, as for a bare IllegalStateException(); then
                    // the unknown text is used.
                    val errorMessage = throwable.localizedMessage
                        ?: context.getString(R.string.hc_error_handler_unknown)
                    CommonThrowable(errorMessage)
                }
            }
    }

    override fun accept(throwable: Throwable) {
        Log.w(ErrorHandler::class.java.name, throwable)
        onFailure?.invoke(generateError(context, throwable))
    }
}
