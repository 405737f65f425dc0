/*
 * On any error, passes the same message map to presenter.disconnectionSender.putMessage; the
 * throwable itself is never inspected.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Consumer

internal data class PutMessageErrorConsumer(
    private val presenter: SyneVikScreenPresenter,
    private val messagesData: HashMap<String, Any?>
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        presenter.disconnectionSender.putMessage(messagesData)
    }

}
