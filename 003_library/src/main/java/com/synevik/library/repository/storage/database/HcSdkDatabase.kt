/*
 * Room database holding knowledge-base ratings and views, agents, files, drafts and outgoing
 * messages, with one DAO accessor per area. The companion's create picks an in-memory or a
 * file-backed builder, then gives either one the same migration and fallback setup before
 * building.
 */
package com.synevik.library.repository.storage.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.synevik.library.repository.storage.database.converters.Converters
import com.synevik.library.repository.storage.database.dao.AgentsDao
import com.synevik.library.repository.storage.database.dao.DraftMessagesDao
import com.synevik.library.repository.storage.database.dao.FilesDao
import com.synevik.library.repository.storage.database.dao.KbDao
import com.synevik.library.repository.storage.database.dao.MessagesDao
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.repository.storage.database.models.chat.messages.DMessageOutModel
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory

/**
 * The version must rise with any entity change and gain a matching migration; exportSchema = false
 * means Room writes no schema file for this build.
 */
@Database(entities = [DRatingHistory::class,
                      DViewingHistory::class,
                      DAgent::class,
                      DFile::class,
                      DDraftMessage::class,
                      DMessageOutModel::class],
    version = 4, exportSchema = false)
/**
 * Converters gives Room conversions for field types it cannot store directly, for every entity
 * listed above.
 */
@TypeConverters(Converters::class)
internal abstract class HcSdkDatabase : RoomDatabase() {

    abstract fun kbDao(): KbDao

    abstract fun agentsDao(): AgentsDao

    abstract fun draftMessagesDao(): DraftMessagesDao

    abstract fun filesDao(): FilesDao

    abstract fun messagesDao(): MessagesDao

    companion object {

        /**
         * Migrations chain 1→2→3→4. If the stored version has no path to 4,
         * fallbackToDestructiveMigration drops and recreates every table, losing ratings, views,
         * drafts, files and unsent messages.
         */
        fun create(context: Context, useInMemory: Boolean): HcSdkDatabase = when(useInMemory) {
            // Data lives only as long as this database instance, so each build starts empty.
            true -> Room.inMemoryDatabaseBuilder(context, HcSdkDatabase::class.java)
            // The file name keeps data across launches; the chained calls below apply to whichever
            // builder the when expression returns.
            false -> Room.databaseBuilder(context, HcSdkDatabase::class.java, "hc.sdk.database")
        }.fallbackToDestructiveMigration()
            .addMigrations(migration1To2)
            .addMigrations(migration2To3)
            .addMigrations(migration3To4)
            .build()
    }
}
