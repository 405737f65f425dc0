/*
 * Ignores the incoming Boolean and switches to the presenter's registerDevice publisher, whose
 * DeviceResponse items match AttachDeviceFlatMap's input type.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal data class RegisterDeviceFlatMap(
    private val presenter: SyneVikScreenPresenter
) : Function<Boolean, Publisher<out DeviceResponse>> {

    override fun apply(it: Boolean) = presenter.registerDevice()

}
