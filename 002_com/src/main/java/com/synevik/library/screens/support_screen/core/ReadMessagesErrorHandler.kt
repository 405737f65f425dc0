package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.remote.errors.CommonThrowable

/**
 * Error callback for reading messages
 * It is used in [SyneVikScreenPresenter.readMessages]
 *
 * @see Function1
 *
 * @param presenter is screen's presenter
 */
internal data class ReadMessagesErrorHandler(
    private val presenter: SyneVikScreenPresenter
) : (CommonThrowable) -> Unit {

    /**
     * Read failures go to the generic error handler; no ids are kept, so nothing is retried here.
     */
    override fun invoke(it: CommonThrowable) {
        presenter.handleOtherEmptyError(it)
    }

}
