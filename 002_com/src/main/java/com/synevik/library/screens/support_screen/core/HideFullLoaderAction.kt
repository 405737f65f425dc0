/*
 * When run, emits false paired with Loader.FULL on the presenter's loaderSubject to hide that
 * loader.
 */
package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Action

internal data class HideFullLoaderAction(
    private val presenter: SyneVikScreenPresenter
) : Action {

    override fun run() {
        presenter.loaderSubject.onNext(false to Loader.FULL)
    }

}
