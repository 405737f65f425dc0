/*
 * Builds the CustomerRepository from the enclosing Koin scope; it is internal, so only this
 * module's definitions can call it.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.local.client.CustomerRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal fun Scope.createCustomerRepository(
    parameterHolder: ParametersHolder,
): CustomerRepository {
    // Koin throws during resolution if nothing is registered under "customer" or for the second
    // parameter's type.
    return SharedPrefsRepositoryModule.provideCustomerRepository(
        get(
            named(
                "customer"
            )
        ), get()
    )
}
