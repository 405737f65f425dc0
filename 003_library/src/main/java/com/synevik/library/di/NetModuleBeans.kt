/*
 * Declares the networking graph in Koin: one shared Gson, one disk cache reused by every OkHttp
 * client, several clients that differ only in the interceptor and authenticator they carry,
 * Retrofit APIs bound to those clients by qualifier, and the repositories that combine the APIs.
 * Clients are factories and APIs are singletons, so each API builds its own client once, while all
 * clients write to the same Cache object. Resolving the "device" client pulls in the
 * authenticator, which needs the "auth" API and its client, so that chain must not come back to
 * "device".
 */
package com.synevik.library.di

import android.content.Context
import com.gapps.library.api.VideoService
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData
import com.synevik.library.repository.remote.HcRemoteRepository
import com.synevik.library.repository.remote.RemoteRepository
import com.synevik.library.repository.remote.api.AuthApi
import com.synevik.library.repository.remote.api.BotApi
import com.synevik.library.repository.remote.api.HcApi
import com.synevik.library.repository.remote.api.KbApi
import com.synevik.library.repository.remote.deserializers.NMessageItemDeserializer
import com.synevik.library.repository.remote.deserializers.TimeDataDeserializer
import com.synevik.library.repository.remote.interceptors.ErrorHandlerInterceptor
import com.synevik.library.repository.remote.interceptors.HcAuthenticator
import com.synevik.library.repository.remote.interceptors.HostSelectionInterceptor
import com.synevik.library.repository.remote.interceptors.KbRegistrationInterceptor
import com.synevik.library.repository.remote.interceptors.RegistrationInterceptor
import com.synevik.library.repository.remote.interceptors.TokenInterceptor
import com.synevik.library.repository.storage.in_memory.InMemoryRepository
import com.synevik.library.repository.storage.local.client.CustomerRepository
import com.synevik.library.repository.storage.local.domain.DomainRepository
import com.synevik.library.repository.storage.local.token.SecureRepository
import com.synevik.library.repository.use_cases.HcInitSocketRepositoryUseCase
import com.synevik.library.repository.use_cases.HcSetSdkStateUseCase
import com.synevik.library.utils.gson.LowercaseEnumTypeAdapterFactory
import com.synevik.library.utils.isNetworkLoggingEnabled
import com.synevik.library.utils.logger.HcLogger
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

@Suppress("EXPERIMENTAL_API_USAGE")
internal object NetModuleBeans : Function1<Module, Unit> {
    /**
     * Implementing Function1 lets the object act as a (Module) -> Unit; invoking it declares every
     * bean below on the given module.
     */
    override fun invoke(module: Module) = module.declareBeans()

    private fun Module.declareBeans() {
        // Registered as a factory, yet createCache hands back the same instance after its first
        // call, so every resolution shares one cache directory.
        factory { provideCache(get()) }

        // One Gson instance feeds the converter of every Retrofit API below.
        single { provideGson() }

        // The authenticator talks through the "auth" AuthApi, whose client has no authenticator,
        // so a 401 on its own refresh call is returned instead of being sent back into this
        // authenticator. As a single, one instance serves every "device" client.
        single {
            provideAuthenticator(
                get(named("auth")),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get()
            )
        }

        // Only this client gets the authenticator, so only calls through it (HcApi "device" and
        // BotApi "gateway") retry after a 401. Being a factory, each resolution builds a new
        // client over the one shared Cache.
        factory(named("device")) {
            // Arguments go in the order cache, DomainRepository for host selection, extra
            // interceptor, authenticator; the cache comes from provideCache directly, which yields
            // the same shared instance as get().
            provideHttpClient(
                provideCache(get()),
                get(),
                TokenInterceptor(get()),
                get()
            )
        }

        // The "video", "organization", "kb" and "auth" clients share this setup: a cache and host
        // selection, with no authenticator. "organization" and "kb" send the product credentials;
        // "device" sends the customer token.
        factory(named("video")) {
            provideHttpClient(
                provideCache(get()),
                get(),
                null,
                null
            )
        }

        factory(named("organization")) {
            provideHttpClient(
                provideCache(get()),
                get(),
                RegistrationInterceptor(get()),
                null
            )
        }

        factory(named("kb")) {
            provideHttpClient(
                provideCache(get()),
                get(),
                KbRegistrationInterceptor(get()),
                null
            )
        }

        factory(named("auth")) {
            provideHttpClient(
                provideCache(get()),
                get(),
                null,
                null
            )
        }

        // Each API is a single, so its client factory runs once per API; the "device" client is
        // therefore built twice, here and for the "gateway" BotApi, both over the same cache.
        single(named("device")) {
            provideHcApi(get(), get(named("device")))
        }

        single(named("organization")) {
            provideHcApi(get(), get(named("organization")))
        }

        single(named("auth")) {
            provideAuthApi(get(), get(named("auth")))
        }

        single(named("kb")) {
            provideKbApi(get(), get(named("kb")))
        }

        // BotApi reuses the "device" client setup, token and authenticator included, but targets
        // GATEWAY_API_BASE_URL.
        single(named("gateway")) {
            provideBotApi(get(), get(named("device")))
        }

        // The Context comes from Koin's Android context; the "video" client adds no credentials.
        single {
            provideVideoService(get(), get(named("video")))
        }

        // The older remote repository over the same four APIs, for the classes that still use it.
        single {
            RemoteRepository(get(named("device")), get(named("organization")), get(named("kb")), get(named("gateway")))
        }

        // Unlike RemoteRepository, HcRemoteRepository also receives the "auth" API; the arguments
        // follow its parameter order: device, organization as product, kb, gateway, auth.
        single {
            provideRemoteRepository(
                get(named("device")),
                get(named("organization")),
                get(named("kb")),
                get(named("gateway")),
                get(named("auth"))
            )
        }
    }

    /**
     * Held by the object for the whole process; null until the first createCache call fills it.
     */
    private var sharedCache: Cache? = null

    /**
     * Synchronized on the object so two clients built at the same time cannot create two Cache
     * instances over the same directory. After the first call the context argument is ignored.
     */
    @Synchronized
    private fun createCache(
        context: Context
    ): Cache {
        sharedCache?.let { return it }
        // 10 MB
        val cache = Cache(
            File(context.cacheDir, "http_cache"),
            10485760L
        )
        sharedCache = cache
        return cache
    }

    /**
     * Application interceptors run in the order added: host selection, then the per-client
     * interceptor, then error handling, then logging, so the log shows each request after every
     * earlier rewrite. OkHttp consults the authenticator separately, only when a response comes
     * back 401.
     */
    private fun createHttpClient(
        cache: Cache? = null,
        repository: DomainRepository? = null,
        interceptor: Interceptor? = null,
        authenticator: Authenticator? = null
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.MINUTES)
            .readTimeout(3, TimeUnit.MINUTES)
            .writeTimeout(3, TimeUnit.MINUTES)
            .retryOnConnectionFailure(true)

        cache?.let { builder.cache(it) }
        repository?.let { builder.addInterceptor(HostSelectionInterceptor(it)) }
        authenticator?.let { builder.authenticator(it) }
        interceptor?.let { builder.addInterceptor(it) }
        builder.addInterceptor(ErrorHandlerInterceptor())

        // Checked when a client is built, not per request, so a later change to the flag only
        // affects clients created afterwards.
        if (isNetworkLoggingEnabled()) {
            val logging =
                HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(logging)
        }

        return builder.build()
    }

    /**
     * IDENTITY keeps JSON keys equal to field names, and setLenient makes Gson accept some input
     * that strict JSON parsing rejects. TimeData and NMessage get custom deserializers, and enums
     * go through LowercaseEnumTypeAdapterFactory.
     */
    private fun createGson(): Gson = GsonBuilder()
        .registerTypeAdapter(TimeData::class.java, TimeDataDeserializer())
        .registerTypeAdapter(NMessage::class.java, NMessageItemDeserializer())
        .registerTypeAdapterFactory(LowercaseEnumTypeAdapterFactory())
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .setLenient()
        .create()

    /**
     * Retrofit requires baseUrl to end with "/" and throws IllegalArgumentException otherwise;
     * create(apiClass) returns a proxy whose calls all go through the given client and Gson.
     */
    private fun <T> createRetrofitApi(
        baseUrl: String,
        gson: Gson,
        client: OkHttpClient,
        apiClass: Class<T>
    ): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(apiClass)
    }

    private fun createHcApi(
        gson: Gson,
        client: OkHttpClient
    ): HcApi {
        // HcApi serves both "device" and "organization"; the base URL is the same for both, and
        // only the client, and so the credentials sent, differs.
        return createRetrofitApi(DPS_SYNEVIK_API_BASE_URL, gson, client, HcApi::class.java)
    }

    private fun createAuthApi(
        gson: Gson,
        client: OkHttpClient
    ): AuthApi {
        return createRetrofitApi(DPS_SYNEVIK_API_BASE_URL, gson, client, AuthApi::class.java)
    }

    private fun createBotApi(
        gson: Gson,
        client: OkHttpClient
    ): BotApi {
        return createRetrofitApi(GATEWAY_API_BASE_URL, gson, client, BotApi::class.java)
    }

    private fun createKbApi(
        gson: Gson,
        client: OkHttpClient
    ): KbApi {
        return createRetrofitApi(DPS_CRUNCH_API_BASE_URL, gson, client, KbApi::class.java)
    }

    private fun createVideoService(
        context: Context,
        client: OkHttpClient
    ): VideoService {
        // The VideoService reuses the given OkHttp client and logs under the same flag as the HTTP
        // clients.
        return VideoService.Builder().apply {
            with(context)
            httpClient(client)
            enableCache(true)
            enableLog(isNetworkLoggingEnabled())
        }.build()
    }

    private fun createAuthenticator(
        api: AuthApi,
        domainRepository: DomainRepository,
        customerRepository: CustomerRepository,
        secureRepository: SecureRepository,
        inMemoryRepository: InMemoryRepository,
        setSdkStateUseCase: HcSetSdkStateUseCase,
        initSocketUseCase: HcInitSocketRepositoryUseCase,
        logger: HcLogger
    ): Authenticator = HcAuthenticator(
        api,
        domainRepository,
        customerRepository,
        secureRepository,
        inMemoryRepository,
        setSdkStateUseCase,
        initSocketUseCase,
        logger
    )

    private fun createRemoteRepository(
        deviceApi: HcApi,
        productApi: HcApi,
        kbApi: KbApi,
        botApi: BotApi,
        authApi: AuthApi
    ) = HcRemoteRepository(deviceApi, productApi, kbApi, botApi, authApi)

    /**
     * The public provide* functions only forward to the private create* builders; the Koin
     * definitions above call these.
     */
    fun provideCache(
        context: Context
    ) = createCache(context)

    fun provideGson() = createGson()

    fun provideAuthenticator(
        api: AuthApi,
        domainRepository: DomainRepository,
        customerRepository: CustomerRepository,
        secureRepository: SecureRepository,
        inMemoryRepository: InMemoryRepository,
        setSdkStateUseCase: HcSetSdkStateUseCase,
        initSocketUseCase: HcInitSocketRepositoryUseCase,
        logger: HcLogger
    ): Authenticator = createAuthenticator(
        api,
        domainRepository,
        customerRepository,
        secureRepository,
        inMemoryRepository,
        setSdkStateUseCase,
        initSocketUseCase,
        logger
    )

    fun provideHttpClient(
        cache: Cache?,
        repository: DomainRepository?,
        interceptor: Interceptor?,
        authenticator: Authenticator?
    ) = createHttpClient(cache, repository, interceptor, authenticator)

    fun provideHcApi(
        gson: Gson,
        client: OkHttpClient
    ) = createHcApi(gson, client)

    fun provideAuthApi(
        gson: Gson,
        client: OkHttpClient
    ) = createAuthApi(gson, client)

    fun provideKbApi(
        gson: Gson,
        client: OkHttpClient
    ) = createKbApi(gson, client)

    fun provideBotApi(
        gson: Gson,
        client: OkHttpClient
    ) = createBotApi(gson, client)

    fun provideVideoService(
        context: Context,
        client: OkHttpClient
    ) = createVideoService(context, client)

    fun provideRemoteRepository(
        deviceApi: HcApi,
        productApi: HcApi,
        kbApi: KbApi,
        botApi: BotApi,
        authApi: AuthApi
    ) = createRemoteRepository(deviceApi, productApi, kbApi, botApi, authApi)

}
