/*
 * Reduces a message list to the id of its last item, for use as a loading anchor.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.DataItem

import io.reactivex.functions.Function

private object LastMessageIdMapper : Function<List<DataItem>, Int> {
    /**
     * An empty list gives -1, which LoadMessagesAfterIdFlatMap turns into no anchor.
     */
    override fun apply(it: List<DataItem>) = it?.lastOrNull()?.id ?: -1
}
