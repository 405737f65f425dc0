/*
 * Builds a MessagesSender from a Koin scope by resolving the Android context, two unqualified
 * dependencies and a "customer"-qualified one, then delegating to
 * MessagingModuleDefinition.createMessagesSender.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.messages.MessagesSender
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MessagesSenderFactory {
    fun createMessagesSender(scope: Scope, params: ParametersHolder): MessagesSender {
        return MessagingModuleDefinition.createMessagesSender(
            scope.androidContext(),
            scope.get(),
            scope.get(named("customer")),
            scope.get()
        )
    }
}
