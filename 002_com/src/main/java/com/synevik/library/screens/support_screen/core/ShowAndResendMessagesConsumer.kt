package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.conversation.DataItem

import io.reactivex.functions.Consumer

private class ShowAndResendMessagesConsumer(private val presenter: SyneVikScreenPresenter) :
    Consumer<List<DataItem>> {
    override fun accept(it: List<DataItem>) {
        // An empty list sends nothing to messagesSubject.
        if (it.isNotEmpty()) {
            presenter.messagesSubject.onNext(false to it)
        }
        // Trailing own messages without an id and read state were never delivered
        val undeliveredMessages = if (it.isNotEmpty()) {
            // Walk backward from the end until the first message that is not an unsent own
            // message.
            val iterator = it.listIterator(it.size)
            while (iterator.hasPrevious()) {
                val previous = iterator.previous()
                if (!(previous.attributes.isMine && previous.id == 0 && previous.attributes.isRead == null)) {
                    // Step forward again so nextIndex points at the first undelivered message.
                    // With size 5 and the last two unsent, nextIndex becomes 3 and
                    // undeliveredCount is 2.
                    iterator.next()
                    break
                }
            }
            val undeliveredCount = it.size - iterator.nextIndex()
            when {
                undeliveredCount == 0 -> listOf<DataItem>()
                else -> {
                    val list = ArrayList<DataItem>(undeliveredCount)
                    while (iterator.hasNext()) {
                        list.add(iterator.next())
                    }
                    list
                }
            }
        } else {
            listOf()
        }
        // Always called, even when the list is empty.
        presenter.sendUndeliverableMessages(undeliveredMessages.toList())
    }
}
