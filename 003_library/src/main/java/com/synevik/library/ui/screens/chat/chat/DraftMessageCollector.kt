/*
 * Forwards each emitted value to the fragment's draft handler, so values must be String or null.
 */
package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.FlowCollector

internal class DraftMessageCollector<T>(
    private val fragment: HcChatFragment,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        fragment.onDraftMessageLoaded(value as String?)
    }
}
