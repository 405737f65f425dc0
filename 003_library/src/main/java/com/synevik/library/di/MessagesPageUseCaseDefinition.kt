/*
 * Builds an HcMessagesPageUseCase inside a Koin scope, resolving both constructor arguments from
 * that scope by their inferred types.
 */
package com.synevik.library.di

import com.synevik.library.repository.use_cases.HcMessagesPageUseCase
import org.koin.core.scope.Scope

internal object MessagesPageUseCaseDefinition {
    fun Scope.createMessagesPageUseCase(): HcMessagesPageUseCase {
        return HcMessagesPageUseCase(get(), get())
    }
}
