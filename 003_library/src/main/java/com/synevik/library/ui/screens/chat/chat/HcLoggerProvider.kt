package com.synevik.library.ui.screens.chat.chat

import com.synevik.library.utils.logger.HcLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Each call does a new lookup; repeated calls share one logger only if the Koin definition makes
 * them.
 */
class HcLoggerProvider(
    private val thisInject: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> HcLogger {
    @OptIn(KoinInternalApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): HcLogger {
        val thisGet = thisInject
        val qualifierGet = qualifier
        val parametersGet = parameters
        return when {
            // Scope components use their own scope; anything else resolves from the root scope of
            // its Koin instance.
            thisGet is KoinScopeComponent -> {
                thisGet.scope.get(HcLogger::class, qualifierGet, parametersGet)
            }
            else -> {
                val koin = thisGet.getKoin()
                val rootScope = koin.scopeRegistry.rootScope
                rootScope.get(HcLogger::class, qualifierGet, parametersGet)
            }
        }
    }
}
