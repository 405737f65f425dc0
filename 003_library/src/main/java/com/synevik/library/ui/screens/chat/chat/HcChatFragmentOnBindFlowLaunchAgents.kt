/*
 * Runs agents collection only while the owner is at least STARTED: repeatOnLifecycle cancels it
 * below STARTED and begins a fresh collection on the next start.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.launchAgentsOnLifecycle(owner: LifecycleOwner, flow: Flow<List<*>>) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectAgents(flow)
    }
}
