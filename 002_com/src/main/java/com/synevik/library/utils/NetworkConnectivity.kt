/*
 * Wraps a one-time network availability check in a Flowable that runs at subscription, emitting
 * true then completing when a network is available, or failing with NoInternetConnectionException
 * otherwise.
 */
package com.synevik.library.utils

import android.content.Context
import com.synevik.library.core.repository.remote.errors.NoInternetConnectionException
import com.synevik.library.utils.extensions.isNetworkAvailable
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

object NetworkConnectivity {

    fun getStateFlowable(context: Context): Flowable<Boolean> {
        return Flowable.create({ emitter ->
            if (context.isNetworkAvailable()) {
                emitter.onNext(true)
            } else {
                emitter.onError(NoInternetConnectionException(context))
            }
            emitter.onComplete()
        }, BackpressureStrategy.LATEST)
    }

}
