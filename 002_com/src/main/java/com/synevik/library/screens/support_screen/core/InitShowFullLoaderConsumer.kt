/*
 * Shows the full-screen loader as soon as the initial load is subscribed to.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Consumer

import org.reactivestreams.Subscription

private class InitShowFullLoaderConsumer(private val presenter: SyneVikScreenPresenter) :
    Consumer<Subscription> {
    /**
     * The subscription itself is unused, since only the moment of subscribing matters.
     */
    override fun accept(it: Subscription?) {
        presenter.loaderSubject.onNext(true to Loader.FULL)
    }
}
