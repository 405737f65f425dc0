package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import retrofit2.Response

/**
 * Flatmap for reading messages
 * It is used in [SyneVikScreenPresenter.readMessages]
 *
 * @see Function
 *
 * @param presenter is screen's presenter
 * @param idsList is list of messages ids. There are messages whose status should be changed to read
 *
 * @return [io.reactivex.Flowable] with [Response]
 */
internal data class ReadMessagesFlatMap(
    private val presenter: SyneVikScreenPresenter,
    private val idsList: List<Int>
) : Function<Boolean, Publisher<out Response<Void>>> {

    /**
     * The incoming Boolean is ignored; it only triggers the request, which always uses the ids
     * given at construction.
     */
    override fun apply(it: Boolean) = presenter.getFlowableReadMessages(idsList)

}
