/*
 * Builds a BooleanParserPlaceholderStrategy for Koin from two registered dependencies, each looked
 * up by qualifier rather than by type alone.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.messages_text_parcer_strategy.BooleanParserPlaceholderStrategy
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object BooleanParserPlaceholderStrategyDefinition :
    (Scope, ParametersHolder) -> BooleanParserPlaceholderStrategy {
    /**
     * Both lookups need named definitions, the first under MessageModel.From.CUSTOMER and the
     * second under "replacementData"; Koin throws if either one is missing.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        BooleanParserPlaceholderStrategy(
            scope.get(named(MessageModel.From.CUSTOMER)),
            scope.get(named("replacementData"))
        )
}
