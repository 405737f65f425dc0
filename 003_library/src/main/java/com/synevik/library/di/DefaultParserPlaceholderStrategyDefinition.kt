/*
 * Builds a DefaultParserPlaceholderStrategy for Koin and passes it the dependency registered under
 * the MessageModel.From.CUSTOMER qualifier.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DefaultParserPlaceholderStrategy
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DefaultParserPlaceholderStrategyDefinition :
    (Scope, ParametersHolder) -> DefaultParserPlaceholderStrategy {
    /**
     * The wiring is the same as in DateParserPlaceholderStrategyDefinition, so changing the
     * qualified definition's type affects both strategies at once.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        DefaultParserPlaceholderStrategy(
            scope.get(named(MessageModel.From.CUSTOMER))
        )
}
