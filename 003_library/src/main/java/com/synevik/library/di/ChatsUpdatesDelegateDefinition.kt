/*
 * Builds a new ChatsUpdatesDelegate for Koin each time it is invoked; the function object itself
 * holds no state.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chats_list.ChatsUpdatesDelegate
import com.synevik.library.utils.logger.HcLogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ChatsUpdatesDelegateDefinition private constructor() : (Scope, ParametersHolder) -> ChatsUpdatesDelegate {

    companion object {
        /**
         * The only instance, since the constructor is private; a definition registry can reuse it
         * for every lookup.
         */
        val instance: ChatsUpdatesDelegateDefinition =
            ChatsUpdatesDelegateDefinition()
    }

    /**
     * The listener comes from the lookup parameters, the logger from the scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ChatsUpdatesDelegate = ChatsUpdatesDelegate(
        parameters.get<ChatsUpdatesDelegate.Listener>(),
        scope.get<HcLogger>()
    )
}
