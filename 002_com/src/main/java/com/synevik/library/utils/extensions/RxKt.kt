/*
 * Provides RxJava helpers. bind registers a disposable in a composite and returns it for chaining.
 * retryCheckerFlowable turns a stream of errors into a stream of delays: each network-type error
 * yields a timer, and any other error ends the stream with that error.
 */
package com.synevik.library.utils.extensions

import android.content.Context

import com.synevik.library.core.repository.remote.errors.AccessThrowable
import com.synevik.library.core.repository.remote.errors.ErrorHandler
import com.synevik.library.core.repository.remote.errors.NoInternetConnectionException

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import java.net.ProtocolException
import java.util.concurrent.TimeUnit

import kotlin.math.pow

import retrofit2.HttpException

fun Disposable.bind(compositeDisposable: CompositeDisposable): Disposable {
    return this.also {
        compositeDisposable.add(it)
    }
}

/**
 * Retries network-related errors with an exponential delay of 2^n seconds; other errors are rethrown.
 */
fun Flowable<Throwable>.retryCheckerFlowable(context: Context): Flowable<*> {
    val finishCount = 5
    // Pairs each error with a count from 1 to 16; after the sixteenth error the range is used up
    // and the returned stream completes. A count n becomes a 2^n second timer, so the first wait
    // is 2 s and the fourth 16 s. NoInternetConnectionException always uses 5, which is a 32 s
    // wait.
    return this.zipWith(Flowable.range(1, BACKOFF_START_COUNT + 1), object : BiFunction<Throwable, Int, Int> {
        override fun apply(error: Throwable, retryCount: Int): Int {
            // The type check uses the error converted by ErrorHandler, but the original error is
            // the one rethrown.
            val generatedError = ErrorHandler.generateError(context, error)

            return when {
                generatedError is NoInternetConnectionException -> finishCount
                generatedError is ProtocolException -> retryCount
                generatedError is HttpException -> retryCount
                generatedError is AccessThrowable -> retryCount

                else -> throw error
            }
        }
    })
            .flatMap { retryCount -> Flowable.timer(2.0.pow(retryCount.toDouble()).toLong(), TimeUnit.SECONDS) }
}

private const val BACKOFF_START_COUNT = 15
