/*
 * Picks which loader to show when a page request is subscribed to, based on which of its two ids
 * was given.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Consumer

import org.reactivestreams.Subscription

internal class LoadMessagesShowLoaderConsumer(
    private val presenter: SyneVikScreenPresenter,
    private val lastMessageId: Int?,
    private val firstMessageId: Int?
) : Consumer<Subscription> {
    override fun accept(it: Subscription?) {
        when {
            // With neither id set, this is a first load and gets the full loader.
            lastMessageId == null && firstMessageId == null -> {
                presenter.loaderSubject.onNext(true to Loader.FULL)
            }
            // lastMessageId takes priority when both are set, giving the list loader.
            lastMessageId != null -> {
                presenter.loaderSubject.onNext(true to Loader.LIST)
            }
            // With only firstMessageId set, the snack bar loader is shown.
            firstMessageId != null -> {
                presenter.loaderSubject.onNext(true to Loader.SNACK_BAR)
                // isUpdating is set here and in no other branch.
                presenter.isUpdating = true
            }
        }
    }
}
