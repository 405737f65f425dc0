/*
 * Passes each device response from attaching to presenter.onDeviceResponseSuccess, the same
 * handler RegisterDeviceSuccessConsumer calls.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import io.reactivex.functions.Consumer

internal data class AttachDeviceSuccessConsumer(
    private val presenter: SyneVikScreenPresenter
) : Consumer<DeviceResponse> {

    override fun accept(it: DeviceResponse) {
        presenter.onDeviceResponseSuccess(it)
    }

}
