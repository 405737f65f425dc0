/*
 * Chain step that asks HcUpdateUserUseCase to update the user and then passes the message on. The
 * step's result is whatever the base handler returns.
 */
package com.synevik.library.repository.remote.messages.chains

import androidx.lifecycle.LifecycleOwner

import com.synevik.library.repository.remote.messages.MessagesSender.SendEvent
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.repository.use_cases.HcUpdateUserUseCase

import kotlinx.coroutines.flow.MutableSharedFlow

internal class CreateCustomerHandler(
    private val updateUserUseCase: HcUpdateUserUseCase
) : BaseMessageHandler() {

    override suspend fun handle(
        message: MessageOutModel,
        events: MutableSharedFlow<SendEvent>,
        lifecycleOwner: LifecycleOwner
    ): Boolean {
        // This runs before delegating, so the user update is issued before the base handler does
        // anything further with this message.
        updateUserUseCase.updateUser(null, false)
        return super.handle(message, events, lifecycleOwner)
    }
}
