/*
 * Error callback that always reports the error through presenter.handleOtherEmptyError and, only
 * for EmptyDataThrowable, calls presenter.init after that; other errors end with the report.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.remote.errors.CommonThrowable
import com.synevik.library.core.repository.remote.errors.EmptyDataThrowable

internal data class SaveUserErrorHandler(
    private val presenter: SyneVikScreenPresenter
) : (CommonThrowable) -> Unit {

    override fun invoke(it: CommonThrowable) {
        presenter.handleOtherEmptyError(it)

        if (it is EmptyDataThrowable) {
            presenter.init()
        }
    }

}
