package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.Repository
import com.synevik.library.core.repository.models.remote.conversation.ResponseConversationMessages
import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * Ignores the device response and loads messages for Repository.getChatId(), which is read each time
 * apply runs, not when this is built.
 */
internal data class LoadMessagesFlatMap(
    private val presenter: SyneVikScreenPresenter
) : Function<DeviceResponse, Publisher<out ResponseConversationMessages>> {

    // First two arguments keep their default values
    override fun apply(it: DeviceResponse) =
        presenter.getFlowableLoadMessages(id = Repository.getChatId())

}
