/*
 * Builds MessageSocketEditToMessageItemMapper for Koin from one qualified dependency and one
 * unqualified dependency.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object MessageSocketEditToMessageItemMapperDefinition :
    (Scope, ParametersHolder) -> MessageSocketEditToMessageItemMapper {
    /**
     * Only the first argument is looked up under MessageModel.From.CUSTOMER, while the second is
     * resolved by type alone; Koin throws if either definition is missing.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        MessageSocketEditToMessageItemMapper(
            scope.get(named(MessageModel.From.CUSTOMER)),
            scope.get()
        )
}
