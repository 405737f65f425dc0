/*
 * Exercises HcSdkDatabase and RoomRepository directly. It covers per-chat drafts, agents, rating
 * and viewing history, queued outgoing messages, file records, and a migration from schema version
 * 3. Most tests share a database made with create(context, true), which is closed after each test.
 * The draft and migration tests instead open create(context, false) so that rows can be checked
 * across a close and reopen. Test bodies run in runBlocking to call the suspending repository and
 * DAO methods.
 */
package com.synevik.library.repository.storage.database

import android.database.sqlite.SQLiteDatabase
import com.synevik.library.repository.storage.database.models.chat.agents.DAgent
import com.synevik.library.repository.storage.database.models.chat.files.DFile
import com.synevik.library.repository.storage.database.models.chat.messages.DMessageOutModel
import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = HcSdkDatabase.create(context, true)
    private val repository = RoomRepository(database)

    @After
    fun close() = database.close()

    @Test
    fun draftsAreKeptPerChatAndSurviveRestart() = runBlocking {
        // The reopen below shows that a database made with false keeps its rows after close.
        val onDisk = HcSdkDatabase.create(context, false)
        RoomRepository(onDisk).run {
            saveDraftMessage(1, "first")
            saveDraftMessage(2, "other chat")
            // Saving again for chat 1 replaces its draft, so only one draft per chat remains.
            saveDraftMessage(1, "replaced")
        }
        onDisk.close()

        // A new RoomRepository on a freshly created database stands for the SDK after a restart.
        val reopened = RoomRepository(HcSdkDatabase.create(context, false))
        assertEquals("replaced", reopened.getDraftMessage(1)?.text)
        reopened.removeDraftMessage(1)
        // After removal, observing the draft emits null.
        assertNull(reopened.observeDraftMessage(1).first())
        // Only chat 2's draft is left.
        assertEquals(listOf("other chat"), reopened.observeDraftMessages().first().map { it.text })
    }

    @Test
    fun agentsAreReadBackNotDeleted() = runBlocking {
        val agent = DAgent(7, "a.png", "agent", "Ann Lee", "en", true, false, true)
        database.agentsDao().insert(agent)
        // The copy with id 8 adds a second row and leaves agent 7 unchanged.
        database.agentsDao().insert(agent.copy(id = 8, fullName = "Bob"))

        // The stored DAgent comes back equal field by field.
        assertEquals(agent, repository.getAgent(7))
        // Sorted, because the test does not rely on the order getAllAgents returns.
        assertEquals(listOf(7, 8), repository.getAllAgents().map { it.id }.sorted())
        assertNull(repository.getAgent(9))
    }

    @Test
    fun ratingAndViewingHistoryAreFoundInTheirOwnTables() = runBlocking {
        // Rating id 41 is stored for article 5, customer 3, locale en, with type 1.
        repository.insertRating(DRatingHistory(id = 41, article = 5, type = 1, customer = 3, locale = "en"))

        // the stored rating id (sent back to the server) and the rating itself
        assertEquals(41, repository.findRatingId(5, 3, "en"))
        // findRating also matches on locale: the same article and customer under de give null.
        assertEquals(1, repository.findRating(5, 3, "en")?.type)
        assertNull(repository.findRating(5, 3, "de"))
        // a rating is not a view
        assertNull(repository.findViewed(5, 3, "en"))

        repository.insertViewingHistory(DViewingHistory(article = 5, customer = 3, locale = "en"))
        repository.insertViewingHistory(DViewingHistory(article = 6, customer = 3, locale = "en"))
        // findViewed matches on article, customer and locale; customer 4 has no view of article 5.
        assertNotNull(repository.findViewed(5, 3, "en"))
        assertNull(repository.findViewed(5, 4, "en"))
    }

    @Test
    fun unsentMessagesArePoppedByCidAndNewChatMessagesOldestFirst() = runBlocking {
        val dao = database.messagesDao()
        val older = DMessageOutModel(cid = "a", chatId = 5, contentParts = "hi", timeMilliseconds = 1, customerId = 2)
        val newer = DMessageOutModel(cid = "b", chatId = 5, timeMilliseconds = 2, files = "f.png")
        // Both rows belong to chat 5. Older has time 1 and is added first; newer has time 2.
        dao.addMessages(listOf(older, newer))

        // With two rows in chat 5, getMessageByChatId returns newer rather than older.
        assertEquals(newer, dao.getMessageByChatId(5))
        // popMessageByCid returns the row and deletes it, so chat 5 then holds only newer.
        assertEquals(older, dao.popMessageByCid("a"))
        assertEquals(listOf(newer), dao.getMessagesByChatId(5))

        dao.addNewChatMessage(DMessageOutModel(cid = "n1", id = -1, flagCreateChat = true, timeMilliseconds = 9))
        // Both rows use id -1. The existing comment on the assertion below records that the second
        // replaced the first.
        dao.addNewChatMessage(DMessageOutModel(cid = "n2", id = -1, flagCreateChat = true, timeMilliseconds = 8))
        // A flagged row added through addMessage is also returned by popAllNewChatMessages. It
        // comes first because its time 7 is the oldest, ahead of n2 at 8.
        dao.addMessage(DMessageOutModel(cid = "n3", id = 3, flagCreateChat = true, timeMilliseconds = 7))
        // the second new-chat message replaced the first
        assertEquals(listOf("n3", "n2"), dao.popAllNewChatMessages().map { it.cid })
        // popAllNewChatMessages deletes what it returns, so nothing is left.
        assertEquals(emptyList<DMessageOutModel>(), dao.getNewChatMessages())
    }

    @Test
    fun filesKeepTheirStatusAndOnlyUploadedOnesAreFound() = runBlocking {
        val dao = database.filesDao()
        // The fields follow the DFile columns built in the migration test: uri, name, cdnName,
        // size, url, type, status.
        val file = DFile("content://1", "a.png", "cdn-a", 10, "https://cdn/a", "image/png", DFile.Status.UPLOADED)
        dao.insertFile(file)
        // The same file under another uri, with status PENDING.
        dao.insertFile(file.copy(uri = "content://2", status = DFile.Status.PENDING))

        assertEquals(file, dao.getFile("content://1"))
        assertNull(dao.getFile("content://2"))
    }

    @Test
    fun version3DatabaseMigratesAndKeepsItsRows() = runBlocking {
        // The test's shared database is closed first.
        database.close()
        val path = context.getDatabasePath("hc.sdk.database")
        path.parentFile?.mkdirs()
        // Builds a version 3 file with raw SQLite: the five tables and one draft row. It then sets
        // the file's version to 3, the number Room reads as the file's schema version.
        SQLiteDatabase.openOrCreateDatabase(path, null).use { db ->
            db.execSQL("CREATE TABLE `DRatingHistory` (`id` INTEGER NOT NULL, `article` INTEGER NOT NULL, `type` INTEGER NOT NULL, `customer` INTEGER NOT NULL, `locale` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `DViewingHistory` (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, article INTEGER NOT NULL, customer INTEGER NOT NULL, locale TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `DAgent` (`id` INTEGER NOT NULL, `avatar` TEXT NOT NULL, `role` TEXT NOT NULL, `fullName` TEXT NOT NULL, `locale` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `isVisible` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE DFile (uri TEXT PRIMARY KEY NOT NULL, name TEXT NOT NULL, cdnName TEXT NOT NULL, size INTEGER NOT NULL, url TEXT NOT NULL, type TEXT NOT NULL, status TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `DDraftMessage` (`chatId` INTEGER NOT NULL, `text` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`chatId`))")
            // A draft for chat 4 with text kept and timestamp 1, which must survive the migration.
            db.execSQL("INSERT INTO DDraftMessage VALUES (4, 'kept', 1)")
            db.version = 3
        }

        // Opening the same file name with false makes Room migrate from version 3.
        val migrated = HcSdkDatabase.create(context, false)
        // The version 3 file has no messages table, so this insert works only if the migration
        // created one.
        migrated.messagesDao().addMessage(DMessageOutModel(cid = "m", chatId = 4))
        // The pre-existing draft row is still readable after the migration.
        assertEquals("kept", RoomRepository(migrated).getDraftMessage(4)?.text)
        assertEquals(4, migrated.messagesDao().getMessageByCid("m")?.chatId)
        migrated.close()
    }
}
