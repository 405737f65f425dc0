/*
 * Provides NMessageToChatInfoMapper to Koin through MappersModule.buildMessageChatInfoMapper.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.chat.NMessageToChatInfoMapper
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MessageToChatInfoMapperDefinition :
    (Scope, ParametersHolder) -> NMessageToChatInfoMapper {
    /**
     * MessageModel.From.CUSTOMER is passed as a plain first argument. The other two arguments are
     * resolved from the scope by the types that buildMessageChatInfoMapper declares for them.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        MappersModule.buildMessageChatInfoMapper(
            MessageModel.From.CUSTOMER,
            scope.get(),
            scope.get(),
        )
}
