package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcLoadChatUseCase
import com.synevik.library.ui.screens.chats_list.delegates.ChatsUpdatesDelegate
import com.synevik.library.utils.logger.HcLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ChatsUpdatesDelegateDefinition private constructor() : (Scope, ParametersHolder) -> ChatsUpdatesDelegate {

    companion object {
        val instance: ChatsUpdatesDelegateDefinition =
            ChatsUpdatesDelegateDefinition()
    }

    /**
     * Lookup parameters are ignored. Both dependencies come from the scope, so the load chat use
     * case must be registered before the first lookup.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ChatsUpdatesDelegate = ChatsUpdatesDelegate(
        scope.get<HcLoadChatUseCase>(),
        scope.get<HcLogger>()
    )
}
