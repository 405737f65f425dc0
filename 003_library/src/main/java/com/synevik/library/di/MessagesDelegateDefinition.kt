/*
 * Builds a new MessagesDelegateImpl on every call, ignoring both scope and parameters, so lookups
 * need pass nothing.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chat.delegates.MessagesDelegateImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MessagesDelegateDefinition private constructor() :
    (Scope, ParametersHolder) -> MessagesDelegateImpl {

    companion object {
        /**
         * Stateless, so one shared instance serves all lookups.
         */
        val instance: MessagesDelegateDefinition =
            MessagesDelegateDefinition()
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): MessagesDelegateImpl =
        MessagesDelegateImpl()
}
