/*
 * Passes draft message text from a flow to the fragment, collecting only while the lifecycle is at
 * least STARTED.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.observeFlowWhenStarted(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<String?>
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // A new collector, bound to the receiving fragment, is made on each restart.
        flow.collect(DraftMessageCollector(fragment = this@observeFlowWhenStarted))
    }
}
