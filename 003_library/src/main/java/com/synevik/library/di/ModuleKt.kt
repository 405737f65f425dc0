package com.synevik.library.di

import android.app.Application
import com.synevik.library.repository.CustomerAgentRepository
import com.synevik.library.repository.storage.CustomerAgentRepositoryI
import com.synevik.library.repository.storage.IAgentModelProvider
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.ui.screens.chat.delegates.LogsAccumulatorImpl
import com.synevik.library.ui.screens.chat.delegates.PreChatDelegateImpl
import com.synevik.library.ui.screens.url.HcUrlWrapper
import com.synevik.library.utils.logger.HcLogger
import com.synevik.library.utils.theme_controller.ThemeController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.binds
import org.koin.dsl.module

var synevikDomain = "com"
var crunchDomain = "com"

/**
 * A server on this machine ("http://localhost:<port>") that takes the place of every host below, or
 * null for the hosts themselves. The organization stays in its URLs as the first path segment.
 */
var localServerUrl: String? = null

fun getGatewayUrl() = localServerUrl?.let { "$it/gateway" } ?: "https://gateway.synevik.$synevikDomain"
fun getDpsSynevikUrl() = localServerUrl?.let { "$it/_dps_/synevik" } ?: "https://_dps_.synevik.$synevikDomain"
/**
 * Uses crunchDomain, which is set separately from synevikDomain.
 */
fun getDpsCrunchUrl() = localServerUrl?.let { "$it/_dps_/crunch" } ?: "https://_dps_.crunch.$crunchDomain"

val netModule = org.koin.dsl.module { NetModuleBeans(this) }
val databaseModule = module {
    // Only one database instance exists, so the repository and the DAOs below share it.
    single { buildDatabase(androidApplication(), false) }
    single { buildRoomRepository(get()) }
    single { buildFilesDao(get()) }
    single { get<HcSdkDatabase>().messagesDao() }
}
val sharedPrefsRepository =
    org.koin.dsl.module { with(SharedPrefsRepositoryModule) { declare() } }
val socketModule = org.koin.dsl.module { with(SocketModule) { declare() } }
val storageModule = org.koin.dsl.module { with(StorageModule) { declare() } }

/**
 * single builds one shared instance per Koin container.
 */
val repositoryModule = module {
    single { ThemeController(androidContext(), get()) }

    // bind also makes this instance resolvable as IAgentModelProvider and CustomerAgentRepositoryI.
    single {
        CustomerAgentRepository(
            get(),
            get()
        )
    } binds arrayOf(IAgentModelProvider::class, CustomerAgentRepositoryI::class)

}
val mappersModule = org.koin.dsl.module { MappersModule(this) }
/**
 * One shared UploadWarden; it needs loggerModule loaded to resolve HcLogger.
 */
val filesModule = org.koin.dsl.module { single { UploadWarden(androidContext(), get<HcLogger>()) } }
val messagingModule = org.koin.dsl.module { MessagingModuleDefinition(this) }
val preChatModule = module {
    // factory: every injection gets a new instance.
    factory { PreChatDelegateImpl(get(), get()) }
}
val useCasesModule = org.koin.dsl.module { UseCasesModuleBlock(this) }
val viewModelModule = org.koin.dsl.module { ViewModelModule.instance(this) }
val utilsModule = org.koin.dsl.module {
    factory { HcUrlWrapper() }
    // One accumulator for the whole SDK, collecting for as long as the container lives.
    single { LogsAccumulatorImpl(get(), CoroutineScope(SupervisorJob() + Dispatchers.Default)) }
}
val notificationsModule = org.koin.dsl.module { NotificationsModuleBeans(this) }
val loggerModule = module { single { HcLogger() } }
val metricsModule = org.koin.dsl.module { MetricsModuleDefinition(this) }
val wardensModule = org.koin.dsl.module { WardensModule.instance(this) }

// The flag is accepted but the database is always created with it disabled.
private fun buildDatabase(
    application: Application,
    overrideFallbackToDestructiveMigration: Boolean = false
) = HcSdkDatabase.create(application, false)

private fun buildRoomRepository(database: HcSdkDatabase) = RoomRepository(database)

private fun buildFilesDao(database: HcSdkDatabase) = database.filesDao()
