/*
 * Opens and checks the SDK's SQLite database and hands out its DAOs. createOpenHelper wraps a
 * RoomOpenHelper delegate. The delegate creates six tables on a fresh database, drops them when
 * Room falls back to a destructive migration, and compares each table with its expected columns
 * through validate. The InvalidationTracker watches the same six tables, and clearAllTables
 * empties them in one transaction. Each DAO getter builds its implementation on the first call and
 * returns that instance afterwards. The create, drop, validate, tracker and clear code all name
 * the same six tables and must change together.
 */
package com.synevik.library.repository.storage.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.synevik.library.repository.storage.database.dao.KbDao;
import com.synevik.library.repository.storage.database.dao.KbDao_Impl;
import com.synevik.library.repository.storage.database.dao.AgentsDao;
import com.synevik.library.repository.storage.database.dao.AgentsDao_Impl;
import com.synevik.library.repository.storage.database.dao.DraftMessagesDao;
import com.synevik.library.repository.storage.database.dao.DraftMessagesDao_Impl;
import com.synevik.library.repository.storage.database.dao.FilesDao;
import com.synevik.library.repository.storage.database.dao.FilesDao_Impl;
import com.synevik.library.repository.storage.database.dao.MessagesDao;
import com.synevik.library.repository.storage.database.dao.MessagesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Room-style implementation of HcSdkDatabase, schema version 4. Room.databaseBuilder finds it by
 * its name. A table whose columns differ from the entities makes opening fail.
 */
public final class HcSdkDatabase_Impl extends HcSdkDatabase {
  /**
   * Null until kbDao() first runs; volatile so a thread reading it without the lock sees either
   * null or a fully constructed instance.
   */
  private volatile KbDao _kbDao;

  /**
   * Same lazy, volatile holder as _kbDao, filled by agentsDao().
   */
  private volatile AgentsDao _agentsDao;

  /**
   * Filled once by draftMessagesDao().
   */
  private volatile DraftMessagesDao _draftMessagesDao;

  /**
   * Filled once by filesDao().
   */
  private volatile FilesDao _filesDao;

  /**
   * Filled once by messagesDao(); the MessagesDao_Impl it holds keeps a reference to this
   * database.
   */
  private volatile MessagesDao _messagesDao;

  /**
   * Builds the open helper Room uses for its connections: the RoomOpenHelper callback carries the
   * schema logic, and the configuration's factory creates the helper for the configured context
   * and name.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 4 is compared with the version stored in the file to choose between creating,
    // migrating or just opening. The two hash strings after the delegate are the identity hash and
    // the legacy hash. They must equal the hash written into room_master_table in createAllTables,
    // or opening reports that the schema cannot be verified.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      // Runs on a database with no schema yet and again after dropAllTables; IF NOT EXISTS lets it
      // run over tables that already exist without error.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The rating id has no AUTOINCREMENT, so the caller supplies it, and the primary key
        // allows one row per id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DRatingHistory` (`id` INTEGER NOT NULL, `article` INTEGER NOT NULL, `type` INTEGER NOT NULL, `customer` INTEGER NOT NULL, `locale` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Here id is AUTOINCREMENT, so SQLite assigns it and does not reuse the id of a deleted
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DViewingHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `article` INTEGER NOT NULL, `customer` INTEGER NOT NULL, `locale` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DAgent` (`id` INTEGER NOT NULL, `avatar` TEXT NOT NULL, `role` TEXT NOT NULL, `fullName` TEXT NOT NULL, `locale` TEXT NOT NULL, `isOnline` INTEGER NOT NULL, `isDisabled` INTEGER NOT NULL, `isVisible` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Files are keyed by their uri text, so there is one row per uri.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DFile` (`uri` TEXT NOT NULL, `name` TEXT NOT NULL, `cdnName` TEXT NOT NULL, `size` INTEGER NOT NULL, `url` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`uri`))");
        // One draft per chatId; text is the only column of this table allowed to be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DDraftMessage` (`chatId` INTEGER NOT NULL, `text` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`chatId`))");
        // The messages table is built from a constant defined outside this class. Its result must
        // match the 19 columns and the cid primary key that onValidateSchema expects for
        // DMessageOutModel.
        db.execSQL(DatabaseKt.CREATE_MESSAGES_TABLE);
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row in the master table, holding the same hash that is
        // passed to RoomOpenHelper above.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fb8292c6178f5535657b8fb3e3c91ef')");
      }

      // Used when Room discards the old schema instead of migrating. The rows of all six tables
      // are lost, and createAllTables runs next to rebuild the tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `DRatingHistory`");
        db.execSQL("DROP TABLE IF EXISTS `DViewingHistory`");
        db.execSQL("DROP TABLE IF EXISTS `DAgent`");
        db.execSQL("DROP TABLE IF EXISTS `DFile`");
        db.execSQL("DROP TABLE IF EXISTS `DDraftMessage`");
        db.execSQL("DROP TABLE IF EXISTS `DMessageOutModel`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
      }

      // mDatabase is set before the tracker starts, because internalInitInvalidationTracker works
      // on this open database to begin observing the six tables.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      // Room removes full-text-search sync triggers before any migration runs; none of the six
      // tables here is declared as a full-text table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Checks the tables one by one in a fixed order and returns the first mismatch, so a later
      // broken table is reported only once the earlier ones pass. Each Column gives the name, the
      // declared type, whether it is NOT NULL, its position in the primary key (1 for the first
      // key column, 0 for none) and no default value.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        RoomOpenHelper.ValidationResult _result;
        // The map capacity equals the column count, five here; it is only an initial size and does
        // not limit the map.
        final HashMap<String, TableInfo.Column> _columnsDRatingHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsDRatingHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDRatingHistory.put("article", new TableInfo.Column("article", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDRatingHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDRatingHistory.put("customer", new TableInfo.Column("customer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDRatingHistory.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = validate(db, new TableInfo("DRatingHistory", _columnsDRatingHistory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsDViewingHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsDViewingHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDViewingHistory.put("article", new TableInfo.Column("article", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDViewingHistory.put("customer", new TableInfo.Column("customer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDViewingHistory.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = validate(db, new TableInfo("DViewingHistory", _columnsDViewingHistory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsDAgent = new HashMap<String, TableInfo.Column>(8);
        _columnsDAgent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDAgent.put("avatar", new TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDAgent.put("role", new TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDAgent.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDAgent.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDAgent.put("isOnline", new TableInfo.Column("isOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDAgent.put("isDisabled", new TableInfo.Column("isDisabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDAgent.put("isVisible", new TableInfo.Column("isVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = validate(db, new TableInfo("DAgent", _columnsDAgent, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsDFile = new HashMap<String, TableInfo.Column>(7);
        _columnsDFile.put("uri", new TableInfo.Column("uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDFile.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDFile.put("cdnName", new TableInfo.Column("cdnName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDFile.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDFile.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDFile.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDFile.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = validate(db, new TableInfo("DFile", _columnsDFile, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsDDraftMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsDDraftMessage.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false to match the nullable text column created above; an existing file with
        // a NOT NULL text column would fail validation.
        _columnsDDraftMessage.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDDraftMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = validate(db, new TableInfo("DDraftMessage", _columnsDDraftMessage, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columnsDMessageOutModel = new HashMap<String, TableInfo.Column>(19);
        // cid is the primary key of the message table, while id is an ordinary NOT NULL integer,
        // so two messages may share an id.
        _columnsDMessageOutModel.put("cid", new TableInfo.Column("cid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("emailSubject", new TableInfo.Column("emailSubject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("contentParts", new TableInfo.Column("contentParts", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // from is an SQL keyword, so statements that name this column quote it with backquotes.
        _columnsDMessageOutModel.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("files", new TableInfo.Column("files", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("department", new TableInfo.Column("department", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("article", new TableInfo.Column("article", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("botAnswer", new TableInfo.Column("botAnswer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("timeMilliseconds", new TableInfo.Column("timeMilliseconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("agentId", new TableInfo.Column("agentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("flagCreateChat", new TableInfo.Column("flagCreateChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("flagBotAnswer", new TableInfo.Column("flagBotAnswer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("isBroadcastChat", new TableInfo.Column("isBroadcastChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDMessageOutModel.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // customerId is the last column and may be NULL, unlike agentId and chatId above.
        _columnsDMessageOutModel.put("customerId", new TableInfo.Column("customerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = validate(db, new TableInfo("DMessageOutModel", _columnsDMessageOutModel, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0fb8292c6178f5535657b8fb3e3c91ef", "0fb8292c6178f5535657b8fb3e3c91ef");
    // The callback is attached to a configuration that carries the context and name from Room's
    // DatabaseConfiguration; the factory there decides which SQLite helper is used.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Compares a table as the entities define it with the table found in the database.
   */
  private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, TableInfo expected) {
    // TableInfo.read collects the live table's columns, foreign keys and indices. A missing or
    // extra column, or a column with another type, nullability or key position, makes the two
    // descriptions unequal.
    final TableInfo existing = TableInfo.read(db, expected.name);
    if (!expected.equals(existing)) {
      // The text names the table twice and then prints both descriptions, for example
      // DAgent(DAgent) followed by the expected and found column lists.
      return new RoomOpenHelper.ValidationResult(false, expected.name + "(" + expected.name + ").\n Expected:\n" + expected + "\n Found:\n" + existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // The tracker notices writes only to the tables listed here; a new entity table must be added
    // to this list for observers to see its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DRatingHistory", "DViewingHistory", "DAgent", "DFile", "DDraftMessage", "DMessageOutModel");
  }

  /**
   * Removes every row from the six tables but keeps the tables and the schema; it asserts that it
   * is not running on the main thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes run in one transaction, so a failure in any of them leaves every table as
      // it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DRatingHistory`");
      _db.execSQL("DELETE FROM `DViewingHistory`");
      _db.execSQL("DELETE FROM `DAgent`");
      _db.execSQL("DELETE FROM `DFile`");
      _db.execSQL("DELETE FROM `DDraftMessage`");
      _db.execSQL("DELETE FROM `DMessageOutModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps run in the finally block, even when a delete failed. A full WAL checkpoint
      // writes logged pages back to the main file, and VACUUM then shrinks the file. VACUUM cannot
      // run inside a transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lists, for each DAO type, the type converter classes its implementation needs, so Room can
   * check that those converters are supplied; MessagesDao_Impl reports none.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(KbDao.class, KbDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AgentsDao.class, AgentsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DraftMessagesDao.class, DraftMessagesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FilesDao.class, FilesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessagesDao.class, MessagesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked creation: the unlocked read returns an existing instance cheaply. The second
   * null check inside the lock stops two threads that both saw null from building two instances.
   */
  @Override
  public KbDao kbDao() {
    if (_kbDao != null) {
      return _kbDao;
    } else {
      synchronized(this) {
        if(_kbDao == null) {
          _kbDao = new KbDao_Impl(this);
        }
        return _kbDao;
      }
    }
  }

  /**
   * Same double-checked creation as kbDao, locking on this database.
   */
  @Override
  public AgentsDao agentsDao() {
    if (_agentsDao != null) {
      return _agentsDao;
    } else {
      synchronized(this) {
        if(_agentsDao == null) {
          _agentsDao = new AgentsDao_Impl(this);
        }
        return _agentsDao;
      }
    }
  }

  /**
   * Same pattern: the first call builds the DAO, and later calls return that instance.
   */
  @Override
  public DraftMessagesDao draftMessagesDao() {
    if (_draftMessagesDao != null) {
      return _draftMessagesDao;
    } else {
      synchronized(this) {
        if(_draftMessagesDao == null) {
          _draftMessagesDao = new DraftMessagesDao_Impl(this);
        }
        return _draftMessagesDao;
      }
    }
  }

  @Override
  public FilesDao filesDao() {
    if (_filesDao != null) {
      return _filesDao;
    } else {
      synchronized(this) {
        if(_filesDao == null) {
          _filesDao = new FilesDao_Impl(this);
        }
        return _filesDao;
      }
    }
  }

  @Override
  public MessagesDao messagesDao() {
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          _messagesDao = new MessagesDao_Impl(this);
        }
        return _messagesDao;
      }
    }
  }
}
