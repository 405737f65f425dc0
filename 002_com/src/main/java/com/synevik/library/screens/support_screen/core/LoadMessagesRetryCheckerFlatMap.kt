/*
 * Decides whether a page load retries by handing its stream of errors to retryCheckerFlowable with
 * the presenter's context.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.utils.extensions.retryCheckerFlowable

import io.reactivex.Flowable
import io.reactivex.functions.Function

import org.reactivestreams.Publisher

internal class LoadMessagesRetryCheckerFlatMap(private val presenter: SyneVikScreenPresenter) :
    Function<Flowable<Throwable>, Publisher<*>> {
    override fun apply(it: Flowable<Throwable>) = it.retryCheckerFlowable(presenter.context)
}
