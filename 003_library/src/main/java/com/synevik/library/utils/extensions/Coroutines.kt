/*
 * Coroutine helpers: a flow that emits the current wall-clock time in milliseconds at a fixed
 * period, a collector bound to a lifecycle, and a retry wrapper for suspending requests.
 */
package com.synevik.library.utils.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.time.Duration

fun tickerFlow(period: Duration, initialDelay: Duration = Duration.ZERO) = flow {
    // The first value comes after initialDelay. Each later one waits a full period after the
    // previous emit returns, so a slow collector stretches the interval.
    delay(initialDelay)
    while (currentCoroutineContext().isActive) {
        emit(System.currentTimeMillis())
        delay(period)
    }
}

fun <T> Flow<T>.launchOnLifecycle(owner: LifecycleOwner, action: (data: T) -> Unit) {
    owner.lifecycleScope.launch {
        // Collection starts when the owner reaches STARTED and is cancelled when it falls below. A
        // cold flow is collected anew after each restart.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            this@launchOnLifecycle.collect {
                action(it)
            }
        }
    }
}

/**
 * Runs the request up to repeat times, returning the first result; the last failure is thrown.
 */
suspend fun <T> runRequest(repeat: Int = 1, request: suspend () -> T): T {
    var attempt = 1
    while (true) {
        try {
            return request()
        } catch (e: Exception) {
            // Cancellation is rethrown at once and never retried. With repeat = 3, failures on
            // attempts 1 and 2 retry and the third is thrown. A repeat of 0 or less still runs
            // once.
            if (e is kotlinx.coroutines.CancellationException || attempt >= repeat) throw e
            attempt++
        }
    }
}
