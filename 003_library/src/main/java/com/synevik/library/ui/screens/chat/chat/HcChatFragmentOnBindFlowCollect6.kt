package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.Flow

/**
 * Returns only when the flow completes or this coroutine is cancelled.
 */
internal suspend fun HcChatFragment.collectOnBindFlow6(flow: Flow<Any?>) {
    flow.collect(
        DraftMessageCollector(this@collectOnBindFlow6)
    )
}
