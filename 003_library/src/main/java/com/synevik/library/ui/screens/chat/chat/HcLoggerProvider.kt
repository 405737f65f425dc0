/*
 * Resolves an HcLogger from Koin on each call, as a () -> HcLogger function object.
 */
package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.utils.logger.HcLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class HcLoggerProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> HcLogger {
    @OptIn(KoinInternalApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): HcLogger {
        return when {
            // A component with its own Koin scope resolves the logger there. Others resolve from
            // the root scope, with the same qualifier and parameters either way.
            component is KoinScopeComponent -> {
                component.scope.get(HcLogger::class, qualifier, parameters)
            }
            else -> {
                // getKoin supplies the Koin instance whose scope registry holds the root scope.
                val koin = component.getKoin()
                val rootScope = koin.scopeRegistry.rootScope
                rootScope.get(HcLogger::class, qualifier, parameters)
            }
        }
    }
}
