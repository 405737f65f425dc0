/*
 * Registers the customer notification helper as a Koin factory, so each lookup with the "customer"
 * qualifier runs NotificationsHelperDefinition and gets a new helper.
 */
package com.synevik.library.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named

@Suppress(
    "EXPERIMENTAL_API_USAGE",
    "RemoveReadonly"
)
internal object NotificationsModuleBeans : Function1<Module, Unit> {
    override fun invoke(module: Module) = module.declareBeans()

    private fun Module.declareBeans() {
        factory(named("customer"), definition = NotificationsHelperDefinition)
    }
}
