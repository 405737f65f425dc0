/*
 * Feeds user state updates to the fragment's handler while the given lifecycle is at least
 * STARTED.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.synevik.library.ui.models.chat.UserStateData
import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.observeUserState(
    lifecycleOwner: LifecycleOwner,
    userStateFlow: Flow<UserStateData>,
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Each emission goes straight to onUserStateChanged, and after a stop and start the flow
        // is collected anew.
        userStateFlow.collect(::onUserStateChanged)
    }
}
