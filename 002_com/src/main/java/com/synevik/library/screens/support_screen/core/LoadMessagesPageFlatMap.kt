/*
 * Turns a trigger into a page request by passing the stored lastMessageId and firstMessageId to
 * getFlowableLoadMessages and ignoring the Boolean value.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages

import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class LoadMessagesPageFlatMap(
    private val presenter: SyneVikScreenPresenter,
    private val lastMessageId: Int?,
    private val firstMessageId: Int?
) : Function<Boolean, Publisher<ResponseConversationMessages>> {
    /**
     * Each emitted value starts a fresh request with the same two ids.
     */
    override fun apply(it: Boolean) =
        presenter.getFlowableLoadMessages(lastMessageId = lastMessageId, firstMessageId = firstMessageId)
}
