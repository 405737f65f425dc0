/*
 * Maps MessagesDao calls onto SQL for the message table, all through one RoomDatabase. The
 * constructor only prepares statements: an insertion adapter that replaces rows, delete and update
 * adapters keyed on cid, and four reusable delete statements. Suspending writes hand a Callable to
 * CoroutinesRoom.execute and run inside their own transaction. Reads use a pooled query that is
 * released in finally, and readEntity maps each row. addNewChatMessage and the pop methods run the
 * interface's default bodies inside withTransaction, and deleteMessage is the one blocking method.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.models.chat.messages.DMessageOutModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style data access for the DMessageOutModel table. Every adapter identifies a row by cid.
 */
public final class MessagesDao_Impl implements MessagesDao {
  /**
   * The database that every statement, query and transaction here goes through; the adapters and
   * statements are bound to it.
   */
  final RoomDatabase database;

  /**
   * Inserts with INSERT OR REPLACE: a row with the same cid is removed and the new one inserted.
   * An insert therefore never fails on a duplicate cid, and the returned rowid belongs to the new
   * row.
   */
  final EntityInsertionAdapter insertionAdapter;

  /**
   * Deletes by the entity's cid only; the other fields of the passed entity are ignored.
   */
  final EntityDeletionOrUpdateAdapter deletionAdapter;

  /**
   * Updates every column of the row whose cid equals the entity's cid; if there is no such row,
   * nothing changes and no error is raised.
   */
  final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * The four statements below are compiled once and reused: each use acquires, binds and executes
   * the statement, then releases it.
   */
  final SharedSQLiteStatement deleteByCidStatement;

  final SharedSQLiteStatement deleteByIdStatement;

  final SharedSQLiteStatement deleteAllNewChatStatement;

  final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only builds adapter and statement objects; none of them is compiled or run until first use.
   */
  public MessagesDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DMessageOutModel>(database) {
      @Override
      protected String createQuery() {
        // The 19 columns are listed in entity order, and bind below fills placeholders 1 to 19 in
        // the same order. Adding a column means changing this list, both bind methods and
        // readEntity.
        return "INSERT OR REPLACE INTO `DMessageOutModel` (`cid`,`id`,`emailSubject`,`contentParts`,`type`,`from`,`time`,`files`,`department`,`article`,`botAnswer`,`timeMilliseconds`,`agentId`,`chatId`,`flagCreateChat`,`flagBotAnswer`,`isBroadcastChat`,`isPrivate`,`customerId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DMessageOutModel entity) {
        statement.bindString(1, entity.getCid());
        statement.bindLong(2, entity.getId());
        // Nullable fields bind SQL NULL when absent; the nullable columns are emailSubject, files,
        // department, article, botAnswer and customerId, and the rest are bound directly.
        if (entity.getEmailSubject() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEmailSubject());
        }
        statement.bindString(4, entity.getContentParts());
        statement.bindString(5, entity.getType());
        statement.bindString(6, entity.getFrom());
        statement.bindString(7, entity.getTime());
        if (entity.getFiles() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFiles());
        }
        if (entity.getDepartment() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDepartment());
        }
        if (entity.getArticle() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getArticle());
        }
        if (entity.getBotAnswer() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getBotAnswer());
        }
        statement.bindLong(12, entity.getTimeMilliseconds());
        statement.bindLong(13, entity.getAgentId());
        statement.bindLong(14, entity.getChatId());
        // Booleans are stored as 1 or 0; readEntity reads any nonzero value back as true.
        statement.bindLong(15, entity.getFlagCreateChat() ? 1 : 0);
        statement.bindLong(16, entity.getFlagBotAnswer() ? 1 : 0);
        statement.bindLong(17, entity.isBroadcastChat() ? 1 : 0);
        statement.bindLong(18, entity.isPrivate() ? 1 : 0);
        // customerId is an Integer: a present value is widened to a long for binding, and an
        // absent one binds NULL.
        if (entity.getCustomerId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getCustomerId());
        }
      }
    };

    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DMessageOutModel>(database) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `DMessageOutModel` WHERE `cid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DMessageOutModel entity) {
        statement.bindString(1, entity.getCid());
      }
    };

    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DMessageOutModel>(database) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint failure cancel this statement and throw, and the transaction
        // in updateMessage then rolls back. cid is set to its own value, because the WHERE clause
        // finds the row by that same cid.
        return "UPDATE OR ABORT `DMessageOutModel` SET `cid` = ?,`id` = ?,`emailSubject` = ?,`contentParts` = ?,`type` = ?,`from` = ?,`time` = ?,`files` = ?,`department` = ?,`article` = ?,`botAnswer` = ?,`timeMilliseconds` = ?,`agentId` = ?,`chatId` = ?,`flagCreateChat` = ?,`flagBotAnswer` = ?,`isBroadcastChat` = ?,`isPrivate` = ?,`customerId` = ? WHERE `cid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DMessageOutModel entity) {
        statement.bindString(1, entity.getCid());
        statement.bindLong(2, entity.getId());
        if (entity.getEmailSubject() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEmailSubject());
        }
        statement.bindString(4, entity.getContentParts());
        statement.bindString(5, entity.getType());
        statement.bindString(6, entity.getFrom());
        statement.bindString(7, entity.getTime());
        if (entity.getFiles() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFiles());
        }
        if (entity.getDepartment() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDepartment());
        }
        if (entity.getArticle() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getArticle());
        }
        if (entity.getBotAnswer() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getBotAnswer());
        }
        statement.bindLong(12, entity.getTimeMilliseconds());
        statement.bindLong(13, entity.getAgentId());
        statement.bindLong(14, entity.getChatId());
        statement.bindLong(15, entity.getFlagCreateChat() ? 1 : 0);
        statement.bindLong(16, entity.getFlagBotAnswer() ? 1 : 0);
        statement.bindLong(17, entity.isBroadcastChat() ? 1 : 0);
        statement.bindLong(18, entity.isPrivate() ? 1 : 0);
        if (entity.getCustomerId() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getCustomerId());
        }
        // Placeholder 20 is the WHERE key. It is the same cid bound at 1, so an update cannot move
        // a row to another cid.
        statement.bindString(20, entity.getCid());
      }
    };

    this.deleteByCidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Same effect as deletionAdapter, but it takes a bare cid string instead of an entity.
        return "DELETE FROM DMessageOutModel WHERE cid = ?";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // id is not unique in this table, so this removes every row with the given id, not just
        // one.
        return "DELETE FROM DMessageOutModel WHERE id = ?";
      }
    };
    this.deleteAllNewChatStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // A row is deleted if either condition holds: flagCreateChat = 1, or a chatId of -1
        // whatever its flag.
        return "DELETE FROM DMessageOutModel WHERE flagCreateChat = 1 OR chatId = -1";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM DMessageOutModel";
      }
    };
  }

  /**
   * No type converters are needed: every column is a string, an integer or a boolean handled
   * directly.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns the new rowid. Because the insert replaces on a cid conflict, adding a message whose
   * cid is already stored succeeds and yields a fresh rowid.
   */
  @Override
  public Object addMessage(final DMessageOutModel data, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          // The rowid of the inserted row.
          Long _result = insertionAdapter.insertAndReturnId(data);
          // Reached only if the insert returned; an exception skips it, and endTransaction then
          // rolls back.
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * All inserts share one transaction, so if any of them throws, none is kept. The rowids come
   * back in the order of the input list, and an empty list gives an empty result.
   */
  @Override
  public Object addMessages(final List<DMessageOutModel> data, Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        database.beginTransaction();
        try {
          List<Long> _result = insertionAdapter.insertAndReturnIdsList(data);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Matches on the entity's cid, so a message whose cid is not stored is not written, whereas
   * addMessage would insert it.
   */
  @Override
  public Object updateMessage(final DMessageOutModel data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle returns the number of rows changed, which this method drops.
          updateAdapter.handle(data);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inside an outer transaction, setTransactionSuccessful and endTransaction here close only the
   * inner level; the delete is kept or rolled back with the outer transaction.
   */
  @Override
  public void deleteMessage(final DMessageOutModel data) {
    // Not suspending: it runs on the calling thread, which inside the pop transactions is the
    // transaction's own thread.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deletionAdapter.handle(data);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * cid is the primary key, so at most one row has it. The id condition only rejects that row when
   * its id differs, and the ORDER BY and LIMIT never change the result.
   */
  @Override
  public Object getMessage(final String cid, final int id, Continuation<? super DMessageOutModel> continuation) {
    final String _sql = "SELECT * FROM DMessageOutModel WHERE cid = ? AND id = ? ORDER BY timeMilliseconds LIMIT 1";
    // A pooled query with two placeholders; release in the finally block returns it to the pool
    // after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, cid);
    _statement.bindLong(2, id);
    // Lets cancelling the calling coroutine cancel a query that is running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read without opening a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DMessageOutModel>() {
      @Override
      public DMessageOutModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // With no matching row the result is null.
          return _cursor.moveToFirst() ? readEntity(_cursor) : null;
        } finally {
          _cursor.close();
          // release puts the query back into the shared pool, so it is done only after the cursor
          // is closed, and the query is not used again.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Because cid is unique, the descending order does not matter: the result is the row with that
   * cid, or null.
   */
  @Override
  public Object getMessageByCid(final String cid, Continuation<? super DMessageOutModel> continuation) {
    final String _sql = "SELECT * FROM DMessageOutModel WHERE cid = ? ORDER BY timeMilliseconds DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, cid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DMessageOutModel>() {
      @Override
      public DMessageOutModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // With no matching row the result is null.
          return _cursor.moveToFirst() ? readEntity(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * id is not unique and there is no ORDER BY, so when several rows share an id, the one returned
   * is whichever row SQLite yields first.
   */
  @Override
  public Object getMessageById(final int id, Continuation<? super DMessageOutModel> continuation) {
    final String _sql = "SELECT * FROM DMessageOutModel WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DMessageOutModel>() {
      @Override
      public DMessageOutModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // With no matching row the result is null.
          return _cursor.moveToFirst() ? readEntity(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMessagesByChatId(final int chatId, Continuation<? super List<DMessageOutModel>> continuation) {
    // Newest first: rows with a larger timeMilliseconds come earlier, and rows with equal times
    // come back in no set order.
    final String _sql = "SELECT * FROM DMessageOutModel WHERE chatId = ? ORDER BY timeMilliseconds DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, chatId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DMessageOutModel>>() {
      @Override
      public List<DMessageOutModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // getCount sizes the list; a chat with no rows yields an empty list, never null.
          final List<DMessageOutModel> _result = new ArrayList<DMessageOutModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // readEntity reads the row the cursor currently points at, so it is called after each
            // moveToNext.
            _result.add(readEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getMessageByChatId(final int chatId, Continuation<? super DMessageOutModel> continuation) {
    // The single newest message of the chat by timeMilliseconds, or null when the chat has none.
    final String _sql = "SELECT * FROM DMessageOutModel WHERE chatId = ? ORDER BY timeMilliseconds DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, chatId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DMessageOutModel>() {
      @Override
      public DMessageOutModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // With no matching row the result is null.
          return _cursor.moveToFirst() ? readEntity(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getNewChatMessages(Continuation<? super List<DMessageOutModel>> continuation) {
    // Oldest first, and only rows with flagCreateChat = 1. Rows matched only by chatId = -1 are
    // not returned, although deleteAllNewChatMessages removes them.
    final String _sql = "SELECT * FROM DMessageOutModel WHERE flagCreateChat = 1 ORDER BY timeMilliseconds";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DMessageOutModel>>() {
      @Override
      public List<DMessageOutModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<DMessageOutModel> _result = new ArrayList<DMessageOutModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getRandomMessage(Continuation<? super DMessageOutModel> continuation) {
    // Returns the earliest row by timeMilliseconds among rows whose chatId is not -1, or null when
    // there is none; when times are equal, the choice among those rows is unspecified.
    final String _sql = "SELECT * FROM DMessageOutModel WHERE chatId != -1 ORDER BY timeMilliseconds LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DMessageOutModel>() {
      @Override
      public DMessageOutModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // With no matching row the result is null.
          return _cursor.moveToFirst() ? readEntity(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteMessageByCid(final String cid, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction starts and released in the
        // outer finally, so it goes back to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByCidStatement.acquire();
        _stmt.bindString(1, cid);
        try {
          database.beginTransaction();
          try {
            // A cid that is not stored deletes nothing and raises no error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByCidStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteMessageById(final int id, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        _stmt.bindLong(1, id);
        try {
          database.beginTransaction();
          try {
            // Deletes every row carrying this id.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByIdStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllNewChatMessages(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing is bound; both conditions are fixed in the statement text.
        final SupportSQLiteStatement _stmt = deleteAllNewChatStatement.acquire();
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteAllNewChatStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Removes all rows from the message table only, leaving the other tables alone, unlike the
   * database's clearAllTables.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        try {
          database.beginTransaction();
          try {
            // The count of deleted rows from executeUpdateDelete is discarded, and callers get
            // Unit.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteAllStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * The lambda's parameter is the continuation that withTransaction supplies. Passing it to the
   * default body lets that body suspend inside the transaction, and this DAO is passed as the
   * receiver, so the body's calls come back to these methods.
   */
  @Override
  public Object addNewChatMessage(final DMessageOutModel data, Continuation<? super Long> continuation) {
    // The interface's default body runs inside withTransaction, so its reads and deletes commit
    // or roll back together.
    return RoomDatabaseKt.withTransaction(database, (p) -> MessagesDao.DefaultImpls.addNewChatMessage(this, data, (Continuation) p), continuation);
  }

  @Override
  public Object popMessageByChatId(final int chatId, Continuation<? super DMessageOutModel> continuation) {
    // The interface's default body runs inside withTransaction, so its reads and deletes commit
    // or roll back together.
    return RoomDatabaseKt.withTransaction(database, (p) -> MessagesDao.DefaultImpls.popMessageByChatId(this, chatId, (Continuation) p), continuation);
  }

  @Override
  public Object popMessageByCid(final String cid, Continuation<? super DMessageOutModel> continuation) {
    // The interface's default body runs inside withTransaction, so its reads and deletes commit
    // or roll back together.
    return RoomDatabaseKt.withTransaction(database, (p) -> MessagesDao.DefaultImpls.popMessageByCid(this, cid, (Continuation) p), continuation);
  }

  @Override
  public Object popMessageById(final int id, Continuation<? super DMessageOutModel> continuation) {
    // The interface's default body runs inside withTransaction, so its reads and deletes commit
    // or roll back together.
    return RoomDatabaseKt.withTransaction(database, (p) -> MessagesDao.DefaultImpls.popMessageById(this, id, (Continuation) p), continuation);
  }

  @Override
  public Object popRandomMessage(Continuation<? super DMessageOutModel> continuation) {
    // The interface's default body runs inside withTransaction, so its reads and deletes commit
    // or roll back together.
    return RoomDatabaseKt.withTransaction(database, (p) -> MessagesDao.DefaultImpls.popRandomMessage(this, (Continuation) p), continuation);
  }

  @Override
  public Object popAllNewChatMessages(Continuation<? super List<DMessageOutModel>> continuation) {
    // The interface's default body runs inside withTransaction, so its reads and deletes commit
    // or roll back together.
    return RoomDatabaseKt.withTransaction(database, (p) -> MessagesDao.DefaultImpls.popAllNewChatMessages(this, (Continuation) p), continuation);
  }

  /**
   * Reads the row under the cursor. Columns are looked up by name, so their order does not
   * matter.
   */
  private DMessageOutModel readEntity(Cursor cursor) {
    // getColumnIndexOrThrow throws when a column is missing from the cursor; every query here
    // selects all columns, so each lookup succeeds.
    final String _tmpCid = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "cid"));
    final int _tmpId = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "id"));
    // Nullable columns are checked with isNull and give null; the non-null text columns are read
    // directly.
    final String _tmpEmailSubject = cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "emailSubject")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "emailSubject"));
    final String _tmpContentParts = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "contentParts"));
    final String _tmpType = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type"));
    final String _tmpFrom = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "from"));
    final String _tmpTime = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "time"));
    final String _tmpFiles = cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "files")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "files"));
    final String _tmpDepartment = cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "department")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "department"));
    final String _tmpArticle = cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "article")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "article"));
    final String _tmpBotAnswer = cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "botAnswer")) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "botAnswer"));
    // timeMilliseconds is read as a long, while id, agentId and chatId are read as ints.
    final long _tmpTimeMilliseconds = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "timeMilliseconds"));
    final int _tmpAgentId = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "agentId"));
    final int _tmpChatId = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "chatId"));
    // Any nonzero stored value reads as true, not just 1.
    final boolean _tmpFlagCreateChat = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "flagCreateChat")) != 0;
    final boolean _tmpFlagBotAnswer = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "flagBotAnswer")) != 0;
    final boolean _tmpIsBroadcastChat = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isBroadcastChat")) != 0;
    final boolean _tmpIsPrivate = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isPrivate")) != 0;
    // customerId stays null for a NULL column and is boxed otherwise, matching the nullable getter
    // used when binding.
    final Integer _tmpCustomerId = cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, "customerId")) ? null : cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "customerId"));
    // The arguments follow the entity constructor's parameter order, which is also the order of
    // the insert column list.
    return new DMessageOutModel(_tmpCid,_tmpId,_tmpEmailSubject,_tmpContentParts,_tmpType,_tmpFrom,_tmpTime,_tmpFiles,_tmpDepartment,_tmpArticle,_tmpBotAnswer,_tmpTimeMilliseconds,_tmpAgentId,_tmpChatId,_tmpFlagCreateChat,_tmpFlagBotAnswer,_tmpIsBroadcastChat,_tmpIsPrivate,_tmpCustomerId);
  }
}
