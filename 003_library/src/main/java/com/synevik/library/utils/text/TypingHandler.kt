/*
 * Tracks which remote users are typing and produces a localized label made of a name list followed
 * by a plural typing phrase. onNewUser records a user on the first signal and gives that user an
 * expiry runnable keyed by id. Repeated signals push the expiry back by delayMillis, and when it
 * fires the user is dropped. Every change calls the listener with agentTypingText, which is
 * rebuilt from pendingUsers on each read and is null when nobody is pending. clearAll resets all
 * lists and cancels every pending expiry.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import androidx.annotation.PluralsRes
import com.synevik.library.R
import com.synevik.library.ui.models.chat.HcUserModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class TypingHandler(
    private val context: Context,
    private val listener: Listener,
    private val delayMillis: Long = 2000,
    private val textSpanColor: Int? = null
) {

    private val ignoredIds: MutableList<Int> = mutableListOf()
    /**
     * This list is read only when exactly one user is pending: if that user's id is listed, the
     * wording leaves out the name. Here it is only read and cleared.
     */
    val typingUsers: MutableList<Int> = mutableListOf()
    @PluralsRes
    private val pluralsRes: Int = R.plurals.hc_typing
    private val removeRunnables = SparseArray<Runnable>()
    private val pendingUsers = mutableListOf<HcUserModel>()
    private val handler = Handler(Looper.getMainLooper())

    private var agentTypingText: SpannableString? by TypingTextDelegate()

    private fun buildTypingString(@PluralsRes resId: Int, count: Int): String {
        return context.resources.getQuantityString(resId, count)
    }

    fun onNewUser(user: HcUserModel?) {
        user ?: return
        if (user.id in ignoredIds) return

        // An existing runnable means the user is already pending, so only the expiry moves; with
        // 2000 ms, signals at 0 and 1500 remove the user at 3500.
        val removeRunnable = removeRunnables[user.id]

        // User is typing
        if (removeRunnable != null) {
            handler.removeCallbacks(removeRunnable)
            handler.postDelayed(removeRunnable, delayMillis)
        } else {
            val newRunnable = RemoveRunnable(user)
            removeRunnables.put(user.id, newRunnable)
            handler.postDelayed(newRunnable, delayMillis)
            pendingUsers += user
        }

        listener.onTypingUsersChanged(agentTypingText)
    }

    fun clearAll() {
        typingUsers.clear()
        ignoredIds.clear()
        removeRunnables.clear()
        pendingUsers.clear()

        handler.removeCallbacksAndMessages(null)
    }

    fun addIgnoredIds(vararg ids: Int) {
        ignoredIds.addAll(ids.toList())
    }

    private inner class RemoveRunnable(private val user: HcUserModel) : Runnable {
        override fun run() {
            // Removes the same instance that onNewUser appended, then the map entry, so the next
            // signal from this user starts a new entry.
            pendingUsers.remove(user)
            removeRunnables.remove(user.id)

            listener.onTypingUsersChanged(agentTypingText)
        }
    }

    interface Listener {
        fun onTypingUsersChanged(result: SpannableString?)
    }

    private inner class TypingTextDelegate : ReadWriteProperty<Any?, SpannableString?> {

        private var text: SpannableString? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): SpannableString? {
            if (pendingUsers.isEmpty()) return null
            val stringBuilder = StringBuilder()

            val typingTextRes = if (pendingUsers.size == 1 && pendingUsers[0].id in typingUsers) {
                buildTypingString(
                    pluralsRes,
                    0
                )
            } else {
                // For users A and B this builds "A, B " and then appends the plural string for 2.
                pendingUsers.forEachIndexed { i, user ->
                    stringBuilder.append(user.getDisplayName())

                    if (i != (pendingUsers.size - 1)) {
                        stringBuilder.append(",")
                    }

                    stringBuilder.append(" ")
                }
                stringBuilder.append(buildTypingString(pluralsRes, pendingUsers.size))

                stringBuilder.toString()
            }

            val output = SpannableString(typingTextRes)

            // When a color is given, the span covers the whole label.
            if (textSpanColor != null) {
                output.setSpan(
                    ForegroundColorSpan(textSpanColor),
                    0, typingTextRes.length, 256
                )
            }

            text = output

            return output
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: SpannableString?) {
            if (value != null && textSpanColor != null) {
                value.setSpan(
                    ForegroundColorSpan(textSpanColor),
                    0, value.length, 256
                )
            }
            text = value
        }
    }

    companion object
}
