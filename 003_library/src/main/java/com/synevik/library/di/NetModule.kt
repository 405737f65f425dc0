/*
 * Declares the base URLs of the SDK's APIs and two facades, NetModule and NetModuleDefinitions,
 * whose functions forward their arguments unchanged to NetModuleBeans. The URL properties have
 * only getters, so each read calls the host function again rather than caching a string. NetModule
 * also offers a Module extension that wraps the module in NetModuleBeans.
 */
package com.synevik.library.di

import android.content.Context
import com.google.gson.Gson
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.utils.logger.HcLogger
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.core.module.Module

/**
 * Base URLs of the APIs, from the host templates; Retrofit needs the trailing "/". The "_dps_"
 * host part is replaced per request with the organization (HostSelectionInterceptor).
 */
internal val DPS_SYNEVIK_API_BASE_URL: String get() = "${getDpsSynevikUrl()}/"
/**
 * The value is recomputed on every read, because the getter calls getDpsCrunchUrl each time.
 */
internal val DPS_CRUNCH_API_BASE_URL: String get() = "${getDpsCrunchUrl()}/"
internal val GATEWAY_API_BASE_URL: String get() = "${getGatewayUrl()}/"

/**
 * The network definitions under the names the modules and definition objects call them by; the
 * work is done by NetModuleBeans.
 */
internal object NetModule {

    /**
     * Wraps the receiving Koin module in a NetModuleBeans, and each call creates a new wrapper.
     */
    fun Module.instance() = NetModuleBeans(this)

    /**
     * All four parameters default to null, so callers pass only what they have. How the client
     * behaves without them is decided in NetModuleBeans.
     */
    fun provideHttpClient(
        cache: Cache? = null,
        domainRepository: DomainRepository? = null,
        interceptor: Interceptor? = null,
        authenticator: Authenticator? = null
    ) = NetModuleBeans.provideHttpClient(cache, domainRepository, interceptor, authenticator)

    /**
     * Has the same forwarding as NetModuleDefinitions.provideHcApi, so both names reach one
     * implementation.
     */
    fun provideHcApi(gson: Gson, client: OkHttpClient) = NetModuleBeans.provideHcApi(gson, client)

    /**
     * Takes the authentication API, the four stores, the SDK-state and socket use cases and the
     * logger, and forwards them in this same order.
     */
    fun provideAuthenticator(
        authApi: AuthApi,
        domainRepository: DomainRepository,
        customerRepository: CustomerRepository,
        secureRepository: SecureRepository,
        inMemoryRepository: InMemoryRepository,
        hcSetSdkStateUseCase: HcSetSdkStateUseCase,
        hcInitSocketRepositoryUseCase: HcInitSocketRepositoryUseCase,
        logger: HcLogger
    ) = NetModuleBeans.provideAuthenticator(
        authApi,
        domainRepository,
        customerRepository,
        secureRepository,
        inMemoryRepository,
        hcSetSdkStateUseCase,
        hcInitSocketRepositoryUseCase,
        logger
    )
}

internal object NetModuleDefinitions {

    fun provideCache(context: Context) = NetModuleBeans.provideCache(context)

    fun provideGson() = NetModuleBeans.provideGson()

    fun provideHcApi(gson: Gson, httpClient: OkHttpClient) = NetModuleBeans.provideHcApi(gson, httpClient)

    fun provideAuthApi(gson: Gson, httpClient: OkHttpClient) = NetModuleBeans.provideAuthApi(gson, httpClient)

    fun provideKbApi(gson: Gson, httpClient: OkHttpClient) = NetModuleBeans.provideKbApi(gson, httpClient)

    fun provideBotApi(gson: Gson, httpClient: OkHttpClient) = NetModuleBeans.provideBotApi(gson, httpClient)

    fun provideVideoService(context: Context, httpClient: OkHttpClient) =
        NetModuleBeans.provideVideoService(context, httpClient)

    /**
     * Takes HcApi twice, as deviceApi and organizationApi, and forwards them in that order.
     * Because both have the same type, swapping them at a call site still compiles.
     */
    fun provideRemoteRepository(
        deviceApi: HcApi,
        organizationApi: HcApi,
        kbApi: KbApi,
        botApi: BotApi,
        authApi: AuthApi
    ) = NetModuleBeans.provideRemoteRepository(deviceApi, organizationApi, kbApi, botApi, authApi)
}
