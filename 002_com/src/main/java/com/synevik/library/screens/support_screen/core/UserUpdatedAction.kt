/*
 * When run, informs the presenter with the message type, then the view, then subscribes to socket
 * events, in that order.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Action

internal data class UserUpdatedAction(
    private val presenter: SyneVikScreenPresenter,
    private val messageType: Int
) : Action {

    override fun run() {
        presenter.onUserUpdated(messageType)
        presenter.view.onUserUpdated()
        presenter.subscribeForSocketEvents()
    }

}
