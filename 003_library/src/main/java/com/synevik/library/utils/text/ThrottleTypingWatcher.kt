/*
 * Turns edit events into throttled typing start and stop signals, plus an enabled flag that
 * follows whether the text is blank, all on the main looper. Each edit removes the pending stop
 * check and reposts it after delay, so stop fires only after a pause. cancelAll drops any pending
 * checks.
 */
package com.synevik.library.utils.text

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

class ThrottleTypingWatcher(
    private val delay: Long = 1000L,
    private val resendDelay: Long = 2000L,
    private val listener: Listener
) : TextWatcher {

    interface Listener {
        fun onTypingChanged(isTyping: Boolean)
        fun onEnableChanged(isEnable: Boolean)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val checkRunnable = Runnable {
        checkTypingTimeout()
    }
    private var lastTypingTime = 0L
    private var isTyping = false
    private var isEnabled = false
    private var lastSendTime = 0L

    init {
        listener.onEnableChanged(false)
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        handler.removeCallbacks(checkRunnable)
    }

    override fun afterTextChanged(editable: Editable) {

        if (editable.toString().isNotEmpty() && !isTyping) {
            listener.onTypingChanged(true)
        }

        // While idle, the send time is reset here so the resend check below does not repeat the
        // start signal that was just sent.
        if (!isTyping) lastSendTime = System.currentTimeMillis()

        // During continued typing, true is sent again once more than resendDelay minus 500 ms has
        // passed; with 2000 that is after 1500 ms.
        if (System.currentTimeMillis() > lastSendTime + resendDelay - 500) {
            lastSendTime = System.currentTimeMillis()
            listener.onTypingChanged(true)
        }

        isTyping = true
        lastTypingTime = System.currentTimeMillis()

        handler.postDelayed(checkRunnable, delay)

        if (editable.isBlank() && isEnabled) {
            isEnabled = false
            listener.onEnableChanged(false)
        } else if (!editable.isBlank() && !isEnabled) {
            isEnabled = true
            listener.onEnableChanged(true)
        }
    }

    private fun checkTypingTimeout() {
        // This runs delay ms after the last edit; with delay 1000, stop is reported once more than
        // 500 ms have passed since lastTypingTime.
        if (System.currentTimeMillis() > lastTypingTime + delay - 500) {
            isTyping = false
            listener.onTypingChanged(false)
        }
    }

    fun cancelAll() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object
}
