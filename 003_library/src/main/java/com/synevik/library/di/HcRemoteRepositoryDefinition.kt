/*
 * Assembles HcRemoteRepository from five remote APIs and passes them to
 * NetModuleDefinitions.provideRemoteRepository. Each API is looked up in the calling scope under
 * its own qualifier. HcApi is requested twice, once as "device" and once as "organization", so
 * both qualified definitions must be registered. If any one qualifier has no definition, Koin
 * fails when the repository is first resolved, not at startup.
 */
package com.synevik.library.di

import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object HcRemoteRepositoryDefinition : Function2<Scope, ParametersHolder, HcRemoteRepository> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): HcRemoteRepository = with(scope) {
        val deviceApi = get<HcApi>(qualifier = named("device"))
        val organizationApi = get<HcApi>(qualifier = named("organization"))
        val kbApi = get<KbApi>(qualifier = named("kb"))
        val botApi = get<BotApi>(qualifier = named("gateway"))
        val authApi = get<AuthApi>(qualifier = named("auth"))

        NetModuleDefinitions.provideRemoteRepository(
            deviceApi = deviceApi,
            organizationApi = organizationApi,
            kbApi = kbApi,
            botApi = botApi,
            authApi = authApi
        )
    }
}
