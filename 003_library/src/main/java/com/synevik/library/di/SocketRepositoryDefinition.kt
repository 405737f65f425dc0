/*
 * Resolves all seven arguments of provideSocketRepository from the current Koin scope by type.
 * Each of those types must be resolvable without a qualifier.
 */
package com.synevik.library.di

import com.synevik.library.repository.socket.SocketRepository
import org.koin.core.scope.Scope

internal object SocketRepositoryDefinition {

    fun Scope.createSocketRepository(): SocketRepository {
        return SocketModule.provideSocketRepository(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

}
