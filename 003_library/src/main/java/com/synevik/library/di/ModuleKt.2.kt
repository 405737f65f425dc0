package com.synevik.library.di

import android.app.Application
import com.synevik.library.R
import com.synevik.library.repository.models.mappers.messages.NTechToMessageTechMapper
import com.synevik.library.repository.models.mappers.messages.content.NContentItemToMessageContentMapper
import com.synevik.library.repository.models.mappers.messages.content.TextBundleToMessagePartMapper
import com.synevik.library.repository.remote.messages.UploadWarden
import com.synevik.library.repository.storage.database.HcSdkDatabase
import com.synevik.library.repository.storage.database.RoomRepository
import com.synevik.library.ui.models.messages.MessageModel
import com.synevik.library.utils.logger.HcLogger
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

var synevikDomain = "com"
var crunchDomain = "com"

fun getGatewayUrl() = "https://gateway.synevik.$synevikDomain"
fun getDpsSynevikUrl() = "https://_dps_.synevik.$synevikDomain"
/**
 * Uses crunchDomain, which is set separately from synevikDomain.
 */
fun getDpsCrunchUrl() = "https://_dps_.crunch.$crunchDomain"

val netModule = org.koin.dsl.module { with(NetModule) { instance() } }
val databaseModule = module {
    // Only one database instance exists, so the repository and files DAO below share it.
    single { buildDatabase(androidApplication(), false) }
    single { buildRoomRepository(get()) }
    single { buildFilesDao(get()) }
}
val sharedPrefsRepository =
    org.koin.dsl.module { with(SharedPrefsRepositoryModule) { instance() } }
val socketModule = org.koin.dsl.module { with(SocketModule) { instance() } }
val storageModule = org.koin.dsl.module { with(StorageModule) { instance() } }
val repositoryModule = org.koin.dsl.module { with(RepositoryModule) { instance() } }
val mappersModule = org.koin.dsl.module {
    // Localized bot answers keyed by the boolean value they stand for
    single {
        mapOf(
            "true" to androidContext().getString(R.string.hc_bot_answer_yes),
            "false" to androidContext().getString(R.string.hc_bot_answer_no),
        )
    }
    with(MappersModule) { instance() }
    // Factory, so every injection gets a new mapper.
    factory { NTechToMessageTechMapper() }
    factory {
        // Resolving fails unless some loaded module registers a definition under the CUSTOMER
        // qualifier.
        NContentItemToMessageContentMapper(
            get(),
            get(named(MessageModel.From.CUSTOMER))
        )
    }
    factory {
        TextBundleToMessagePartMapper(
            get(named(MessageModel.From.CUSTOMER))
        )
    }
}
/**
 * One shared UploadWarden; it needs loggerModule loaded to resolve HcLogger.
 */
val filesModule = org.koin.dsl.module { single { UploadWarden(androidContext(), get<HcLogger>()) } }
val messagingModule = org.koin.dsl.module { with(MessagingModule) { instance() } }
val preChatModule = org.koin.dsl.module { with(PreChatModule) { instance() } }
val useCasesModule = org.koin.dsl.module { with(UseCasesModule) { instance() } }
val viewModelModule = org.koin.dsl.module { with(ViewModelModule) { instance() } }
val utilsModule = org.koin.dsl.module { with(UtilsModule) { instance() } }
val notificationsModule = org.koin.dsl.module { with(NotificationsModule) { instance() } }
val loggerModule = module { single { HcLogger() } }
val metricsModule = org.koin.dsl.module { with(MetricsModule) { instance() } }
val wardensModule = org.koin.dsl.module { with(WardensModule) { instance() } }

// The flag is accepted but the database is always created with it disabled.
private fun buildDatabase(
    application: Application,
    overrideFallbackToDestructiveMigration: Boolean = false
) = HcSdkDatabase.create(application, false)

private fun buildRoomRepository(database: HcSdkDatabase) = RoomRepository(database)

private fun buildFilesDao(database: HcSdkDatabase) = database.filesDao()
