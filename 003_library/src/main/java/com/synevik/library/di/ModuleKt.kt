package com.synevik.library.di

import com.synevik.library.repository.AgentModelProvider
import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * single builds one shared instance per Koin container.
 */
private val repositoryModule = module {
    single { ThemeController(androidContext(), get()) }

    // bind also makes this instance resolvable as IAgentModelProvider.
    single {
        AgentModelProvider(
            get(),
            get()
        )
    } bind IAgentModelProvider::class
}

private val preChatModule = module {
    // factory: every injection gets a new instance.
    factory { PreChatDelegateImpl(get(), get()) }
}
