/*
 * Passes each device response from registration to presenter.onDeviceResponseSuccess, sharing that
 * handler with AttachDeviceSuccessConsumer, so both steps end alike.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import io.reactivex.functions.Consumer

internal data class RegisterDeviceSuccessConsumer(
    private val presenter: SyneVikScreenPresenter
) : Consumer<DeviceResponse> {

    override fun accept(it: DeviceResponse) {
        presenter.onDeviceResponseSuccess(it)
    }

}
