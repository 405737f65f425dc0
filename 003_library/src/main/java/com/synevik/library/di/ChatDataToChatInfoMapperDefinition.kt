/*
 * Supplies NChatDataToChatInfoMapper to Koin by handing construction to
 * MappersModule.buildChatDataMapper.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChatDataToChatInfoMapperDefinition :
    (Scope, ParametersHolder) -> NChatDataToChatInfoMapper {
    /**
     * All four arguments are resolved by type, so each parameter type of buildChatDataMapper must
     * have a matching definition in scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        MappersModule.buildChatDataMapper(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
}
