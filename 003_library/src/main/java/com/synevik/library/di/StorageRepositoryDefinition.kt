/*
 * Builds the HcStorageRepository inside a Koin scope, taking its RoomRepository from that scope by
 * type.
 */
package com.synevik.library.di

import com.synevik.library.repository.storage.HcStorageRepository
import org.koin.core.scope.Scope

internal object StorageRepositoryDefinition {
    fun Scope.createStorageRepository(): HcStorageRepository {
        return StorageModule.provideStorageRepository(get())
    }
}
