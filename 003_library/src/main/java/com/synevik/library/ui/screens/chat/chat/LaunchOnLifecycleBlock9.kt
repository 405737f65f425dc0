package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

// Collects the flow each time the owner reaches STARTED and stops when it drops below it
suspend fun <T> HcChatFragment.launchOnLifecycleBlock9(
    owner: LifecycleOwner,
    flow: Flow<T>,
    action: suspend HcChatFragment.(T) -> Unit
) {
    // The call suspends until the owner is destroyed, so the calling coroutine stays busy until
    // then.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect { action(it) }
    }
}
