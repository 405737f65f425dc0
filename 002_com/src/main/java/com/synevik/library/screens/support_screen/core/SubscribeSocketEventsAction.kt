/*
 * Starts the presenter's socket event subscription when the stream runs this action.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Action

private class SubscribeSocketEventsAction(private val presenter: SyneVikScreenPresenter) :
    Action {
    override fun run() {
        presenter.subscribeForSocketEvents()
    }
}
