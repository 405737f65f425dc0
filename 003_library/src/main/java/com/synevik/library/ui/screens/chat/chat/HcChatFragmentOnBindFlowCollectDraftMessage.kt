/*
 * Collects draft-message values of any type, including null, through a DraftMessageCollector bound
 * to this fragment.
 */
package com.synevik.library.ui.screens.chat.chat

import kotlinx.coroutines.flow.Flow

internal suspend fun HcChatFragment.collectDraftMessage(flow: Flow<Any?>) {
    flow.collect(
        DraftMessageCollector(this@collectDraftMessage)
    )
}
