/*
 * Sends each emitted message list to the fragment while the owner is at least STARTED, with
 * collection restarting after each stop and start.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.synevik.library.ui.models.messages.MessageModel
import kotlinx.coroutines.flow.Flow

private suspend fun launchMessagesOnLifecycle(
    owner: LifecycleOwner,
    flow: Flow<List<*>>,
    fragment: HcChatFragment,
) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect {
            // The cast checks only that the value is a List; the element types are not verified at
            // runtime.
            @Suppress("UNCHECKED_CAST")
            fragment.onMessagesChanged(it as List<MessageModel>)
        }
    }
}
