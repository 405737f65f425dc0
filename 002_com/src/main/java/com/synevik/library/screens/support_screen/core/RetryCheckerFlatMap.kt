/*
 * Has the shape of an RxJava retryWhen handler: the error stream goes to retryCheckerFlowable with
 * the presenter's context, and each item it emits resubscribes the source.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.utils.extensions.retryCheckerFlowable
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal data class RetryCheckerFlatMap(
    private val presenter: SyneVikScreenPresenter
) : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(it: Flowable<Throwable>): Publisher<*> {
        return it.retryCheckerFlowable(presenter.context)
    }

}
