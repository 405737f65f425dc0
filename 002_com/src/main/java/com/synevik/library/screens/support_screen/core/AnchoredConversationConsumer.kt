/*
 * Hands a loaded conversation page to the presenter along with the anchor id that page was
 * requested after.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages

import io.reactivex.functions.Consumer

private class AnchoredConversationConsumer(private val presenter: SyneVikScreenPresenter) :
    Consumer<Pair<Int?, ResponseConversationMessages>> {
    override fun accept(it: Pair<Int?, ResponseConversationMessages>) {
        // A null first value reaches the presenter as a null lastMessageId.
        presenter.onConversationLoaded(it.second, lastMessageId = it.first)
    }
}
