/*
 * Ignores the incoming device response and switches the stream to the presenter's
 * attachDeviceToFirebase publisher, one publisher per item.
 */
package com.synevik.library.screens.support_screen.core

import com.synevik.library.core.repository.models.remote.device.DeviceResponse
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

internal data class AttachDeviceFlatMap(
    private val presenter: SyneVikScreenPresenter
) : Function<DeviceResponse, Publisher<out DeviceResponse>> {

    override fun apply(it: DeviceResponse) = presenter.attachDeviceToFirebase()

}
