/*
 * Passes connection-state booleans to the fragment only while the owner is at least STARTED.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

private suspend fun launchConnectionStateOnLifecycle(
    owner: LifecycleOwner,
    flow: Flow<Boolean>,
    fragment: HcChatFragment,
) {
    // Collection is cancelled below STARTED and begins anew each time the owner returns to
    // STARTED.
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collect {
            fragment.onConnectionStateChanged(it)
        }
    }
}
