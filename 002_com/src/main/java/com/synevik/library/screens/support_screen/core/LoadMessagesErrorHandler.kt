package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.remote.errors.CommonThrowable

/**
 * Error callback for conversation messages request
 * It is used in [SyneVikScreenPresenter.loadMessages]
 *
 * @see Function1
 *
 * @param presenter is screen's presenter
 * @param lastMessageId is id of the last message. It may be null
 * @param firstMessageId is id of the first message. It may be null
 */
internal data class LoadMessagesErrorHandler(
    private val presenter: SyneVikScreenPresenter,
    private val lastMessageId: Int?,
    private val firstMessageId: Int?
) : (CommonThrowable) -> Unit {

    /**
     * Passes the error on with the same two captured ids as LoadMessagesConversationConsumer;
     * either may be null.
     */
    override fun invoke(it: CommonThrowable) {
        presenter.handleEmptyListError(it, lastMessageId, firstMessageId)
    }

}
