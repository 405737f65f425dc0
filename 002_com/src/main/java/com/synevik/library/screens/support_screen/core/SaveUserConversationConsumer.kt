/*
 * Calls onConversationLoaded with the response alone, whereas LoadMessagesConversationConsumer
 * also passes the last and first message ids.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages
import io.reactivex.functions.Consumer

internal data class SaveUserConversationConsumer(
    private val presenter: SyneVikScreenPresenter
) : Consumer<ResponseConversationMessages> {

    override fun accept(it: ResponseConversationMessages) {
        presenter.onConversationLoaded(it)
    }

}
