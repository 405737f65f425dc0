/*
 * Wires SocketRepository as a Koin singleton. The declare function delegates to
 * SocketRepositoryDefinition, which resolves the seven collaborators from the scope and passes
 * them to provideSocketRepository. That function then forwards them to the constructor.
 */
package com.synevik.library.di

import com.google.gson.Gson
import com.synevik.library.repository.socket.SocketRepository
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.settings.SettingsRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.utils.logger.HcLogger
import org.koin.core.module.Module

internal object SocketModule {

    fun provideSocketRepository(
        gson: Gson,
        customerRepository: CustomerRepository,
        memoryRepository: InMemoryRepository,
        settingsRepository: SettingsRepository,
        domainRepository: DomainRepository,
        secureRepository: SecureRepository,
        hcLogger: HcLogger
    ): SocketRepository {
        // Arguments are passed by position in the constructor's order. This places
        // secureRepository before domainRepository, which is the reverse of this function's
        // parameter order.
        return SocketRepository(
            gson,
            customerRepository,
            memoryRepository,
            settingsRepository,
            secureRepository,
            domainRepository,
            hcLogger
        )
    }

    fun Module.declare() {
        // Calling run brings the Scope extension into reach, so its get() calls resolve from the
        // scope that builds this singleton.
        single<SocketRepository> { SocketRepositoryDefinition.run { createSocketRepository() } }
    }

}
