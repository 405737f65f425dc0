/*
 * Collects chat info while the owner is STARTED; each return to STARTED begins a new collection,
 * so onChatInfoLoaded may receive values it has already been given.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.synevik.library.ui.models.chat.ChatData
import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.launchChatInfoOnLifecycle(owner: LifecycleOwner, flow: Flow<ChatData>) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectChatInfo(flow)
    }
}
