package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages
import io.reactivex.functions.Consumer

/**
 * Consumer for conversation messages
 * It is used in [SyneVikScreenPresenter.loadMessages]
 *
 * @see Consumer
 *
 * @param presenter is screen's presenter
 * @param lastMessageId is id of the last message. It may be null
 * @param firstMessageId is id of the first message. It may be null
 */
internal data class LoadMessagesConversationConsumer(
    private val presenter: SyneVikScreenPresenter,
    private val lastMessageId: Int?,
    private val firstMessageId: Int?
) : Consumer<ResponseConversationMessages> {

    /**
     * Forwards the response with the ids captured when this consumer was built; both ids may be
     * null and are passed on unchanged.
     */
    override fun accept(it: ResponseConversationMessages) {
        presenter.onConversationLoaded(it, lastMessageId, firstMessageId)
    }

}
