/*
 * Gates draft-message collection on the owner's lifecycle: it stops below STARTED, resumes on the
 * next start, and the function returns only once the owner is destroyed.
 */
package com.synevik.library.ui.screens.chat.chat

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.launchDraftMessageOnLifecycle(owner: LifecycleOwner, flow: Flow<Any?>) {
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectDraftMessage(flow)
    }
}
