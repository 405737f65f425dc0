/*
 * Registers one HcStorageRepository singleton built around a RoomRepository taken from the scope.
 * The same instance is also exposed as DraftMessagesRepositoryI.
 */
package com.synevik.library.di

import com.synevik.library.repository.DraftMessagesRepositoryI
import com.synevik.library.repository.storage.HcStorageRepository
import com.synevik.library.repository.storage.database.RoomRepository
import org.koin.core.module.Module
import org.koin.dsl.bind

internal object StorageModule {

    fun provideStorageRepository(
        roomRepository: RoomRepository
    ): HcStorageRepository {
        return HcStorageRepository(roomRepository)
    }

    fun Module.declare() {
        // The bind call makes a request for DraftMessagesRepositoryI return this same instance
        // rather than build a separate one.
        single<HcStorageRepository> { StorageRepositoryDefinition.run { createStorageRepository() } }
                .bind(DraftMessagesRepositoryI::class)
    }

}
