/*
 * Feeds chat state updates to the fragment's handler, collecting only while the given lifecycle is
 * at least STARTED.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.synevik.library.repository.models.state.ChatsStateModel
import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.observeChatsState(
    lifecycleOwner: LifecycleOwner,
    chatsFlow: Flow<ChatsStateModel>,
) {
    // Collection is cancelled on stop and restarted from the flow's beginning on each start.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        chatsFlow.collect(::onChatsStateChanged)
    }
}
