package com.synevik.library.screens.support_screen.core

import io.reactivex.functions.Consumer
import retrofit2.Response

/**
 * Success callback for reading messages
 * It is used in [SyneVikScreenPresenter.readMessages]
 *
 * @see Consumer
 */
internal object ReadMessagesSuccessConsumer : Consumer<Response<Void>> {

    /**
     * The response is ignored; nothing follows a successful read update.
     */
    override fun accept(it: Response<Void>?) = Unit

}
