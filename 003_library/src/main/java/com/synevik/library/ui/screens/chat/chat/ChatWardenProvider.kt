/*
 * Resolves a ChatWarden from Koin each time it is invoked, so it can stand wherever a () ->
 * ChatWarden is expected. The stored qualifier and parameter producer are passed through
 * unchanged.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.ui.screens.chat.chat_warden.ChatWarden
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class ChatWardenProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ChatWarden {
    @OptIn(KoinInternalApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ChatWarden {
        return when {
            // A component with its own scope resolves the ChatWarden there. Any other component
            // falls back to the root scope of its Koin instance.
            component is KoinScopeComponent -> {
                component.scope.get(ChatWarden::class, qualifier, parameters)
            }
            else -> {
                val koin = component.getKoin()
                val rootScope = koin.scopeRegistry.rootScope
                rootScope.get(ChatWarden::class, qualifier, parameters)
            }
        }
    }
}
