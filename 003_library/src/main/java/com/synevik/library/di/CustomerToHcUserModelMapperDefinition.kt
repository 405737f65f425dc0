/*
 * Koin factory function that creates an NCustomerToHcUserModelMapper without taking anything from
 * the scope.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CustomerToHcUserModelMapperDefinition :
    (Scope, ParametersHolder) -> NCustomerToHcUserModelMapper {
    /**
     * Each call builds a new instance, so whether it is shared depends on how the definition is
     * registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        NCustomerToHcUserModelMapper()
}
