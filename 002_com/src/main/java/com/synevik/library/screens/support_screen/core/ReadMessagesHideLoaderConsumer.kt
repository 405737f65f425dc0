/*
 * Marks the collected unread ids as read through the presenter, then hides the full-screen loader.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Consumer

private class ReadMessagesHideLoaderConsumer(private val presenter: SyneVikScreenPresenter) :
    Consumer<List<Int>> {
    override fun accept(it: List<Int>) {
        presenter.readMessages(it)
        presenter.loaderSubject.onNext(false to Loader.FULL)
    }
}
