/*
 * Marks a sent message unread, stamps it with the send time captured at construction and hands it
 * to presenter.view; null data is ignored.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.messages.ResponseSendMessage
import io.reactivex.functions.Consumer

internal data class SendMessageSuccessConsumer(
    private val presenter: SyneVikScreenPresenter,
    private val sendTimeMillis: Long
) : Consumer<ResponseSendMessage> {

    override fun accept(it: ResponseSendMessage) {
        it.data?.also { addedData ->
            addedData.attributes.apply {
                isRead = false
                // The label selects this class's field, since a bare sendTimeMillis inside apply
                // would mean the attribute.
                this.sendTimeMillis = this@SendMessageSuccessConsumer.sendTimeMillis
            }
            presenter.view.onNewMessageReceive(addedData)
        }
    }

}
