/*
 * Tracks which users are typing and reports a combined label through a Listener. Each onNewUser
 * call posts a per-user RemoveRunnable on a Handler after delayMillis. A repeat call for the same
 * id restarts that timer rather than adding a second entry. The runnable removes the user from
 * both collections and reports again. The users list and typingHandlers map must change together,
 * keyed by user id.
 */
package com.synevik.library.utils.text

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.util.SparseArray
import com.synevik.library.R
import com.synevik.library.core.repository.models.socket.TypingUser

/**
TypingHandler to display user names of the users typing in the chat
 */
class TypingHandler(
    private val context: Context,
    private val delayMillis: Long,
    private val excludedIds: List<Int>,
    private val listener: Listener
) {

    private val mPluralsTyping = R.plurals.hc_typing

    /**
     * Created without a Looper argument, so the class must be constructed on a thread that has
     * one. Callbacks then run on that thread.
     */
    private val handler: Handler = Handler()
    private val typingHandlers: SparseArray<Runnable> = SparseArray()
    private val users: ArrayList<TypingUser> = ArrayList()

    fun onNewUser(user: TypingUser?) {

        if (user == null || excludedIds.contains(user.id)) return

        // The map, not the users list, decides whether a user is already typing.
        val runnable = typingHandlers[user.id]

        if (runnable != null) {
            //Reset running typing delay if the same user start typing again
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, delayMillis)
        } else {

            val newRunnable = RemoveRunnable(user)
            typingHandlers.put(user.id, newRunnable)
            handler.postDelayed(newRunnable, delayMillis)
            users.add(user)
        }

        // Reported on every accepted call, including a timer reset where the user list did not
        // change.
        listener.onTypingUsersChanged(getAgentTypingText())
    }

    /**
     * Cancels all pending removals, so no listener calls follow destruction.
     */
    fun onDestroy() {
        for (i in 0 until typingHandlers.size()) handler.removeCallbacks(typingHandlers.valueAt(i))
    }

    private fun getQuantityString(id: Int, quantity: Int = 0) =
        context.resources.getQuantityString(id, quantity).toString()

    /**
     * Returns null when nobody is typing. Example: "Anna Lee" and "Bo" give "Anna, Bo " followed
     * by the plural text for quantity 2.
     */
    private fun getAgentTypingText(): SpannableString? {
        if (users.isEmpty()) {
            return null
        }

        val text = StringBuilder()
        for (i in 0 until users.size) {
            val name = users[i].name
            val firstName = name.split(" ").firstOrNull() ?: continue
            text.append(firstName)
            if (i != users.size - 1) {
                text.append(",")
            }
            text.append(" ")
        }
        text.append(getQuantityString(mPluralsTyping, users.size))
        return SpannableString(text.toString())
    }

    interface Listener {
        fun onTypingUsersChanged(result: SpannableString?)
    }

    private inner class RemoveRunnable(private val user: TypingUser) : Runnable {
        override fun run() {
            users.remove(user)
            typingHandlers.remove(user.id)
            listener.onTypingUsersChanged(getAgentTypingText())
        }
    }
}
