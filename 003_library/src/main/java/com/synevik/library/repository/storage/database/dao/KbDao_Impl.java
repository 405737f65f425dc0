/*
 * Keeps each customer's rating and viewing history for articles through Room, for suspending
 * callers. The constructor builds two INSERT OR REPLACE adapters and one reusable DELETE statement
 * over the shared database. Writes run on Room's transaction dispatcher inside begin,
 * mark-successful and end blocks, so a thrown exception rolls the write back. The three lookups
 * are cancellable reads that match article, customer and locale and return at most one result, or
 * null. DeleteAllRatingHistoryCallable repeats the delete-by-customer steps through an owner
 * reference, reading the owner's package-visible database and delete statement fields.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.models.kb.rating.DRatingHistory;
import com.synevik.library.repository.storage.database.models.kb.viewers.DViewingHistory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class KbDao_Impl implements KbDao {
  /**
   * This field is package-visible so DeleteAllRatingHistoryCallable can run its transaction.
   */
  final RoomDatabase database;

  /**
   * Writes DRatingHistory rows with their own id, so a rating whose id is already stored replaces
   * that row.
   */
  private final EntityInsertionAdapter ratingHistoryInsertionAdapter;

  /**
   * Writes DViewingHistory rows, treating an id of 0 as "no id" through the nullif in its query.
   */
  private final EntityInsertionAdapter viewingHistoryInsertionAdapter;

  /**
   * Reused between calls. Every acquire must be matched by a release, and both delete paths do
   * this in a finally block.
   */
  final SharedSQLiteStatement deleteRatingHistoryStatement;

  public KbDao_Impl(RoomDatabase database) {
    this.database=database;
    this.ratingHistoryInsertionAdapter=new EntityInsertionAdapter<DRatingHistory>(database) {
      @Override
      protected String createQuery() {
        // Bind indexes 1 to 5 follow this column list. With OR REPLACE, a clash on a unique key
        // deletes the old row before this one is written.
        return "INSERT OR REPLACE INTO `DRatingHistory` (`id`,`article`,`type`,`customer`,`locale`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DRatingHistory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getArticle());
        stmt.bindLong(3, value.getType());
        stmt.bindLong(4, value.getCustomer());
        stmt.bindString(5, value.getLocale());
      }
    };
    this.viewingHistoryInsertionAdapter=new EntityInsertionAdapter<DViewingHistory>(database) {
      @Override
      protected String createQuery() {
        // nullif sends NULL instead of an id of 0, so a DViewingHistory built with id 0 doesn't
        // overwrite a stored row 0, and SQLite assigns a new id when the column is an integer
        // primary key. Any nonzero id is written as given and replaces a clashing row.
        return "INSERT OR REPLACE INTO `DViewingHistory` (`id`,`article`,`customer`,`locale`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DViewingHistory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getArticle());
        stmt.bindLong(3, value.getCustomer());
        stmt.bindString(4, value.getLocale());
      }
    };
    this.deleteRatingHistoryStatement=new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every rating of one customer, across all articles and locales.
        final String query="DELETE FROM DRatingHistory  WHERE customer = ?";
        return query;
      }
    };
  }

  /**
   * Returns an empty list because neither entity here is declared to need a type converter.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertRating(final DRatingHistory history, Continuation<? super Unit> continuation) {
    // Passing true runs the callable on Room's transaction dispatcher. An exception from insert
    // skips setTransactionSuccessful, so endTransaction rolls back.
    return CoroutinesRoom.execute(database,true,new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          ratingHistoryInsertionAdapter.insert(history);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    },continuation);
  }

  @Override
  public Object insertViewingHistory(final DViewingHistory history, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database,true,new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // For example, a history with id 0, article 12, customer 7 and locale "en" is stored
          // with id NULL rather than 0, so it becomes a new row.
          viewingHistoryInsertionAdapter.insert(history);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    },continuation);
  }

  @Override
  public Object deleteAllRatingHistory(final int customerId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database,true,new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens and is released only
        // after endTransaction in the outer finally, so it is returned even when the delete
        // throws. For example, customerId 7 removes every DRatingHistory row whose customer is 7,
        // and zero matches is not an error.
        final SupportSQLiteStatement _stmt=deleteRatingHistoryStatement.acquire();
        int _argIndex=1;
        _stmt.bindLong(_argIndex, customerId);
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return kotlin.Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteRatingHistoryStatement.release(_stmt);
        }
      }
    },continuation);
  }

  @Override
  public Object findRating(
      int articleId,
      int customerId,
      String locale,
      Continuation<? super DRatingHistory> continuation) {
    // Article, customer and locale must all match. If several rows match, LIMIT 1 without ORDER BY
    // returns whichever one SQLite reaches first.
    final String _sql="SELECT * FROM DRatingHistory WHERE article = ? AND customer = ? AND locale = ? LIMIT 1";
    final RoomSQLiteQuery _statement=RoomSQLiteQuery.acquire(_sql,3);
    int _argIndex=1;
    _statement.bindLong(_argIndex, articleId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, customerId);
    _argIndex = 3;
    _statement.bindString(_argIndex, locale);
    // Lets a cancelled coroutine interrupt the query, while false keeps the read outside a
    // transaction.
    final CancellationSignal _cancellationSignal=DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database,
        false,
        _cancellationSignal,new Callable<DRatingHistory>() {
          @Override
          public DRatingHistory call() throws Exception {
            final Cursor _cursor=DBUtil.query(database, _statement, false, null);
            try {
              // Columns are found by name because SELECT * has no fixed order.
              final int _cursorIndexOfId=CursorUtil.getColumnIndexOrThrow(_cursor, "id");
              final int _cursorIndexOfArticle=CursorUtil.getColumnIndexOrThrow(_cursor, "article");
              final int _cursorIndexOfType=CursorUtil.getColumnIndexOrThrow(_cursor, "type");
              final int _cursorIndexOfCustomer=CursorUtil.getColumnIndexOrThrow(_cursor, "customer");
              final int _cursorIndexOfLocale=CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
              final DRatingHistory _result;
              if(_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId=_cursor.getInt(_cursorIndexOfId);
                final int _tmpArticle;
                _tmpArticle=_cursor.getInt(_cursorIndexOfArticle);
                final int _tmpType;
                _tmpType=_cursor.getInt(_cursorIndexOfType);
                final int _tmpCustomer;
                _tmpCustomer=_cursor.getInt(_cursorIndexOfCustomer);
                final String _tmpLocale;
                _tmpLocale=_cursor.getString(_cursorIndexOfLocale);
                _result=new DRatingHistory(_tmpId,_tmpArticle,_tmpType,_tmpCustomer,_tmpLocale);
              } else {
                // No matching rating gives null.
                _result=null;
              }
              return _result;
            } finally {
              // The pooled query is released after the cursor closes, on success or on error, and
              // must not be used afterwards.
              _cursor.close();
              _statement.release();
            }
          }
        },continuation);
  }

  @Override
  public Object findRatingId(int articleId, int customerId, String locale,
      Continuation<? super Integer> continuation) {
    // Uses the same filter as findRating but reads only the id column, so column index 0 below is
    // that id.
    final String _sql="SELECT id FROM DRatingHistory WHERE article = ? AND customer = ? AND locale = ? LIMIT 1";
    final RoomSQLiteQuery _statement=RoomSQLiteQuery.acquire(_sql,3);
    int _argIndex=1;
    _statement.bindLong(_argIndex, articleId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, customerId);
    _argIndex = 3;
    _statement.bindString(_argIndex, locale);
    final CancellationSignal _cancellationSignal=DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database,
        false,
        _cancellationSignal,new Callable<Integer>() {
          @Override
          public Integer call() throws Exception {
            final Cursor _cursor=DBUtil.query(database, _statement, false, null);
            try {
              final Integer _result;
              if(_cursor.moveToFirst()) {
                final Integer _tmp;
                // A matched row with a NULL id and no matching row both give null, so callers
                // can't tell those two cases apart.
                if (_cursor.isNull(0)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
              } else {
                _result=null;
              }
              return _result;
            } finally {
              _cursor.close();
              _statement.release();
            }
          }
        },continuation);
  }

  @Override
  public Object findViewed(int articleId, int customerId, String locale,
      Continuation<? super Integer> continuation) {
    // Searches DViewingHistory, so a non-null result means the customer has a viewing row for that
    // article and locale.
    final String _sql="SELECT id FROM DViewingHistory WHERE article = ? AND customer = ? AND locale = ?  LIMIT 1";
    final RoomSQLiteQuery _statement=RoomSQLiteQuery.acquire(_sql,3);
    int _argIndex=1;
    _statement.bindLong(_argIndex, articleId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, customerId);
    _argIndex = 3;
    _statement.bindString(_argIndex, locale);
    final CancellationSignal _cancellationSignal=DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database,
        false,
        _cancellationSignal,new Callable<Integer>() {
          @Override
          public Integer call() throws Exception {
            final Cursor _cursor=DBUtil.query(database, _statement, false, null);
            try {
              final Integer _result;
              if(_cursor.moveToFirst()) {
                final Integer _tmp;
                // Same null handling as findRatingId: a NULL id and no row both give null.
                if (_cursor.isNull(0)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
              } else {
                _result=null;
              }
              return _result;
            } finally {
              _cursor.close();
              _statement.release();
            }
          }
        },continuation);
  }

  /**
   * Runs the same bind, transactional delete and release as deleteAllRatingHistory, but takes its
   * database and statement from owner. Both customerId and owner must be set before call, because
   * an owner left null throws NullPointerException at the first line of call.
   */
  static final class DeleteAllRatingHistoryCallable implements Callable<Unit> {
    int customerId;
    KbDao_Impl owner;

    @Override
    public Unit call() throws Exception {
      final SupportSQLiteStatement _stmt=owner.deleteRatingHistoryStatement.acquire();
      int _argIndex=1;
      _stmt.bindLong(_argIndex, customerId);
      try {
        owner.database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          owner.database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          owner.database.endTransaction();
        }
      } finally {
        // Returns the shared statement to owner even when the delete or the transaction throws.
        owner.deleteRatingHistoryStatement.release(_stmt);
      }
    }
  }
}
