/*
 * Creates the MessageOutModelToMessageItemMapper for Koin without looking anything up in the
 * scope.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.MessageOutModelToMessageItemMapper
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MessageOutModelToMessageItemMapperDefinition :
    (Scope, ParametersHolder) -> MessageOutModelToMessageItemMapper {
    /**
     * MessageModel.From.CUSTOMER is passed here as a constructor value, not used as a lookup
     * qualifier, so no definition has to exist under it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        MessageOutModelToMessageItemMapper(MessageModel.From.CUSTOMER)
}
