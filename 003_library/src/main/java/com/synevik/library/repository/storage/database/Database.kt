/*
 * Room migrations that step an older database up to version 4: 1→2 adds viewing history and a
 * locale on ratings, 2→3 adds the file table and 3→4 the outgoing message table. Room runs only
 * the steps between the stored and the target version, in order.
 */
package com.synevik.library.repository.storage.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val migration1To2: Migration = object : Migration(1, 2) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets this step run on a database that already has the table; the columns
        // must match the DViewingHistory entity, since Room checks the schema after migrating.
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS DViewingHistory (
                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                article INTEGER NOT NULL,
                customer INTEGER NOT NULL,
                locale TEXT NOT NULL
            )
        """.trimIndent())

        // SQLite accepts a NOT NULL column in ALTER TABLE ADD only when it has a default, and
        // existing rating rows receive that default.
        db.execSQL("""
            ALTER TABLE DRatingHistory
            ADD locale TEXT NOT NULL DEFAULT ''
        """.trimIndent())
    }
}

val migration2To3: Migration = object : Migration(2, 3) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("""
            CREATE TABLE IF NOT EXISTS DFile (
                uri TEXT PRIMARY KEY NOT NULL,
                name TEXT NOT NULL,
                cdnName TEXT NOT NULL,
                size INTEGER NOT NULL,
                url TEXT NOT NULL,
                type TEXT NOT NULL,
                status TEXT NOT NULL
            )
        """.trimIndent())
    }
}

val migration3To4: Migration = object : Migration(3, 4) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(CREATE_MESSAGES_TABLE)
    }
}

/**
 * The DMessageOutModel table as its entity defines it; `from` is quoted as it is an SQL keyword.
 */
internal const val CREATE_MESSAGES_TABLE = "CREATE TABLE IF NOT EXISTS `DMessageOutModel` (`cid` TEXT NOT NULL, " +
    "`id` INTEGER NOT NULL, `emailSubject` TEXT, `contentParts` TEXT NOT NULL, `type` TEXT NOT NULL, " +
    "`from` TEXT NOT NULL, `time` TEXT NOT NULL, `files` TEXT, `department` TEXT, `article` TEXT, " +
    "`botAnswer` TEXT, `timeMilliseconds` INTEGER NOT NULL, `agentId` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, " +
    "`flagCreateChat` INTEGER NOT NULL, `flagBotAnswer` INTEGER NOT NULL, `isBroadcastChat` INTEGER NOT NULL, " +
    "`isPrivate` INTEGER NOT NULL, `customerId` INTEGER, PRIMARY KEY(`cid`))"
