package com.synevik.library.di

import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.messages.chains.SendMessageChain
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SendMessageChainFactory {
    fun createSendMessageChain(scope: Scope, params: ParametersHolder): SendMessageChain {
        // The two API clients share no type-based lookup: "device" selects HcApi and "gateway"
        // selects BotApi. The unqualified arguments are resolved by the parameter types of
        // buildSendChain.
        return MessagingModuleDefinition.buildSendChain(
            scope.androidContext(),
            scope.get<HcApi>(named("device")),
            scope.get<BotApi>(named("gateway")),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
