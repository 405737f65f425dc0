/*
 * Loads the messages after a given id and pairs each result with the id actually sent, so later
 * stages know which anchor produced it.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

private class LoadMessagesAfterIdFlatMap(private val presenter: SyneVikScreenPresenter) :
    Function<Int, Publisher<Pair<Int?, ResponseConversationMessages>>> {
    override fun apply(it: Int): Flowable<Pair<Int?, ResponseConversationMessages>> {
        // Ids of zero or below, such as the -1 for an empty list, are sent as null.
        val lastMessageIdToLoad = if (it > 0) it else null
        // The id goes in as firstMessageId, so for 42 the result is 42 to the response, and for -1
        // it is null to the response.
        return presenter.getFlowableLoadMessages(firstMessageId = lastMessageIdToLoad)
            .map { messages ->
                lastMessageIdToLoad to messages
            }
    }
}
