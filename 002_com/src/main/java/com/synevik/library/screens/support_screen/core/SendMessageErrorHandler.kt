/*
 * Error callback for sending that reports through presenter.handleOtherEmptyError, except a
 * NoInternetConnectionException while disconnectionSender already holds items.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.remote.errors.CommonThrowable
import com.synevik.library.core.repository.remote.errors.NoInternetConnectionException

internal data class SendMessageErrorHandler(
    private val presenter: SyneVikScreenPresenter
) : (CommonThrowable) -> Unit {

    override fun invoke(it: CommonThrowable) {
        // Example: no internet with 2 held items stays silent; no internet with 0 items, or any
        // other error, is reported.
        if (!(it is NoInternetConnectionException && presenter.disconnectionSender.getItemCount() > 0)) {
            presenter.handleOtherEmptyError(it)
        }
    }

}
