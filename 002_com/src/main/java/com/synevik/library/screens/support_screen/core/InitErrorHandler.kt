/*
 * Routes a failure of the initial load to the presenter's empty-list error handling, with both ids
 * null.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.remote.errors.CommonThrowable

private class InitErrorHandler(private val presenter: SyneVikScreenPresenter) :
    (CommonThrowable) -> Unit {
    override fun invoke(it: CommonThrowable) {
        presenter.handleEmptyListError(it, null, null)
    }
}
