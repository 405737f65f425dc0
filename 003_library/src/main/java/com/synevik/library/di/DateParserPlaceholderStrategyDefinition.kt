/*
 * Builds a DateParserPlaceholderStrategy for Koin from the single dependency qualified by
 * MessageModel.From.CUSTOMER.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.DateParserPlaceholderStrategy
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object DateParserPlaceholderStrategyDefinition :
    (Scope, ParametersHolder) -> DateParserPlaceholderStrategy {
    /**
     * The Boolean and Default strategies use the same qualifier, so all three receive whatever
     * definition is registered under it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        DateParserPlaceholderStrategy(
            scope.get(named(MessageModel.From.CUSTOMER))
        )
}
