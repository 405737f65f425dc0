/*
 * Runs an action on the main looper once typing pauses for delayMillis. Each text change cancels
 * the pending post, and afterTextChanged records the time and posts it again.
 */
package com.synevik.library.utils.text

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

internal class DebounceTypingWatcher(
    private var delayMillis: Long,
    private val action: () -> Unit
) : Handler(Looper.getMainLooper()), TextWatcher {

    private var lastTriggerTime: Long = 0

    private val debounceRunnable = Runnable {
        // The check allows 500 ms of slack: with delayMillis 1000 and a trigger at time t, the
        // action runs if the runnable fires after t + 500.
        if (System.currentTimeMillis() > lastTriggerTime + delayMillis - 500) action()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        cancelAction()
    }

    override fun afterTextChanged(s: Editable?) {
        scheduleAction()
    }

    private fun scheduleAction() {
        lastTriggerTime = System.currentTimeMillis()
        postDelayed(debounceRunnable, delayMillis)
    }

    private fun cancelAction() {
        removeCallbacks(debounceRunnable)
    }

    companion object
}
