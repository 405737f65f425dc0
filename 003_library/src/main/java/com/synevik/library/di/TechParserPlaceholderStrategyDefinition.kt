/*
 * Builds TechParserPlaceholderStrategy for Koin from the Android context plus two dependencies
 * found by type.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.TechParserPlaceholderStrategy
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TechParserPlaceholderStrategyDefinition :
    (Scope, ParametersHolder) -> TechParserPlaceholderStrategy {
    /**
     * androidContext() requires that a context was registered when Koin started; otherwise this
     * lookup fails before the strategy is created.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        TechParserPlaceholderStrategy(
            scope.androidContext(),
            scope.get(),
            scope.get()
        )
}
