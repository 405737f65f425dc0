/*
 * Turns text edits into typing-started and typing-stopped callbacks and into send-button
 * enablement for a Listener. Every afterTextChanged records the edit time and posts
 * inputFinishChecker after mDelay, while onTextChanged cancels any pending check, so only the
 * check from the latest edit can report the stop. isTyping, lastTextEdit and startTextEdit are
 * shared between the edit callbacks and that Runnable. The init block tells the listener that
 * sending starts disabled.
 */
package com.synevik.library.utils.text

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

class TypingWatcher(
    private val mDelay: Long,
    private val mResendDelay: Long,
    private val listener: Listener
) : TextWatcher {

    private val handler = Handler()
    private var lastTextEdit: Long = 0
    private var startTextEdit: Long = 0
    private var isTyping: Boolean = false
    private var isSendEnable = false

    init {
        listener.sendEnable(false)
    }

    // Reports the end of typing once no edit has happened for about mDelay
    private val inputFinishChecker = Runnable {
        // The 500 ms slack lets a run that fires a little early still end typing; with mDelay 3000
        // and the last edit at 10000, any run after 12500 reports false.
        if (System.currentTimeMillis() > lastTextEdit + mDelay - 500) {
            isTyping = false
            listener.onTypingChanged(false)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }


    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        handler.removeCallbacks(inputFinishChecker)
    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        if (text.isNotEmpty()) {
            // Starting to type is reported only for non-empty text, so clearing the field does not
            // announce typing.
            if (!isTyping) {
                listener.onTypingChanged(true)
            }
        }

        // A new typing burst starts the resend window.
        if (!isTyping) {
            startTextEdit = System.currentTimeMillis()
        }

        // Repeats the typing state while typing goes on longer than mResendDelay
        if (System.currentTimeMillis() > startTextEdit + mResendDelay - 500) {
            startTextEdit = System.currentTimeMillis()
            listener.onTypingChanged(true)
        }

        isTyping = true
        lastTextEdit = System.currentTimeMillis()
        handler.postDelayed(inputFinishChecker, mDelay)

        // The listener is called only when blankness flips, so whitespace-only text disables
        // sending.
        if (s.isBlank() && isSendEnable) {
            isSendEnable = false
            listener.sendEnable(false)
        } else if (!s.isBlank() && !isSendEnable) {
            isSendEnable = true
            listener.sendEnable(true)
        }

    }

    interface Listener {
        fun onTypingChanged(isTyping: Boolean)

        fun sendEnable(isEnable: Boolean)
    }

}
