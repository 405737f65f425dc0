/*
 * Supplies TextParserFactory to Koin and resolves all four constructor arguments from the scope by
 * type.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TextParserFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TextParserFactoryDefinition : (Scope, ParametersHolder) -> TextParserFactory {
    /**
     * These lookups run on each call of this function, so every dependency must already be
     * registered by that time.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = TextParserFactory(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
