/*
 * Logs a debug line under the tag HcCache each time a cache save reports success.
 */
package com.synevik.library.screens.support_screen.core

import android.util.Log

import io.reactivex.functions.Consumer

import kotlin.Unit

private object CacheMessagesSuccessConsumer : Consumer<Unit> {
    override fun accept(it: Unit) {
        Log.d("HcCache", "saved")
    }
}
