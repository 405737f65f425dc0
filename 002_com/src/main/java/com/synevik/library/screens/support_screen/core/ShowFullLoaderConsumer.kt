/*
 * Takes a Subscription, as doOnSubscribe does, and emits true with Loader.FULL, the counterpart of
 * HideFullLoaderAction's false.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Consumer
import org.reactivestreams.Subscription

internal data class ShowFullLoaderConsumer(
    private val presenter: SyneVikScreenPresenter
) : Consumer<Subscription> {

    override fun accept(it: Subscription?) {
        presenter.loaderSubject.onNext(true to Loader.FULL)
    }

}
