/*
 * Constructs NMessageToMessageItemMapper for Koin from three dependencies taken from the scope.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NMessageToMessageItemMapperDefinition :
    (Scope, ParametersHolder) -> NMessageToMessageItemMapper {
    /**
     * None of these lookups uses a qualifier, so each constructor parameter type needs its own
     * unqualified definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        NMessageToMessageItemMapper(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
