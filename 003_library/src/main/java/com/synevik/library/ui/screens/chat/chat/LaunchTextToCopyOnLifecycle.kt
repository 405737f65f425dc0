/*
 * Sends each string from the flow to the fragment's onGotTextToCopy, but only while the owner is
 * at least STARTED.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

private suspend fun launchTextToCopyOnLifecycle(
    owner: LifecycleOwner,
    flow: Flow<String>,
    fragment: HcChatFragment,
) {
    // Strings the flow emits while the owner is stopped are not delivered by this collector.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect {
            fragment.onGotTextToCopy(it)
        }
    }
}
