/*
 * Assembles MessageMappers for Koin from three dependencies that are resolved only by type.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.MessageMappers
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MessageMappersDefinition : (Scope, ParametersHolder) -> MessageMappers {
    /**
     * Arguments follow the MessageMappers constructor order, and Koin infers each requested type
     * from its parameter position.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        MessageMappers(
            scope.get(),
            scope.get(),
            scope.get(),
        )
}
