/*
 * Builds TextParsingTools for Koin from the Android context, one dependency resolved by type, and
 * a fixed sender value.
 */
package com.synevik.library.di

import com.synevik.library.repository.models.mappers.messages.utils.TextParsingTools
import com.synevik.library.ui.models.messages.MessageModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TextParsingToolsDefinition : (Scope, ParametersHolder) -> TextParsingTools {
    /**
     * MessageModel.From.CUSTOMER is passed directly, not as a qualifier, and the context lookup
     * fails unless Koin was started with one.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        TextParsingTools(scope.androidContext(), scope.get(), MessageModel.From.CUSTOMER)
}
