/*
 * Builds a ChatsThresholdWarden for Koin, pairing a listener taken from the lookup parameters with
 * a logger resolved from the scope.
 */
package com.synevik.library.di

import com.synevik.library.ui.screens.chats_list.ChatsThresholdWarden
import com.synevik.library.utils.logger.HcLogger
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal class ChatsThresholdWardenDefinition private constructor() :
    (Scope, ParametersHolder) -> ChatsThresholdWarden {

    companion object {
        /**
         * Holds no state, so this one shared instance can serve as the definition for every
         * lookup.
         */
        val instance: ChatsThresholdWardenDefinition =
            ChatsThresholdWardenDefinition()
    }

    override fun invoke(scope: Scope, holder: ParametersHolder): ChatsThresholdWarden {
        // A missing listener raises a DefinitionParameterException naming the listener type,
        // rather than passing null on.
        val listener: ChatsThresholdWarden.Listener =
            holder.getOrNull<ChatsThresholdWarden.Listener>(ChatsThresholdWarden.Listener::class)
                ?: throw DefinitionParameterException(
                    "No value found for type '" +
                        ChatsThresholdWarden.Listener::class.getFullName() + '\''
                )

        return ChatsThresholdWarden(
            listener,
            scope.get<HcLogger>()
        )
    }
}
