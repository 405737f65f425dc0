/*
 * Registers a factory for MetricsDelegateImpl after including useCasesModule. Each request gets a
 * new delegate whose six use cases, manual and auto variants for click, open and reply, are each
 * resolved by type from that graph.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chat.delegates.MetricsDelegateImpl
import org.koin.core.module.Module

internal object MetricsModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        module.defineModule()
    }

    private fun Module.defineModule() {
        includes(useCasesModule)

        factory {
            MetricsDelegateImpl(
                setManualMessageClickedUseCase = get(),
                setAutoMessageClickedUseCase = get(),
                setManualMessageOpenedUseCase = get(),
                setAutoMessageOpenedUseCase = get(),
                setManualMessageRepliedUseCase = get(),
                setAutoMessageRepliedUseCase = get(),
            )
        }
    }
}
