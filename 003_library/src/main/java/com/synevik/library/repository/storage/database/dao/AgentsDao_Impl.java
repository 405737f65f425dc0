/*
 * Stores and reads DAgent rows in a Room SQLite database through suspend-style methods that take a
 * Kotlin Continuation. Three statement adapters are built once in the constructor and turn a
 * DAgent into bound SQL; insert and delete run their adapter inside an explicit transaction.
 * getAllAgents and getAgent instead acquire a query, map each cursor row back into a DAgent and
 * release the query afterwards. Every method goes through CoroutinesRoom.execute, so callers
 * suspend instead of blocking, and all of them share the one database handle passed in.
 */
package com.synevik.library.repository.storage.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.models.chat.agents.DAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AgentsDao_Impl implements AgentsDao {
  /**
   * Shared handle for every adapter and query below; the adapters compile their statements against
   * it.
   */
  final RoomDatabase database;

  final EntityInsertionAdapter insertionAdapter;

  final EntityDeletionOrUpdateAdapter deletionAdapter;

  final EntityDeletionOrUpdateAdapter updateAdapter;

  public AgentsDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DAgent>(database) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes an insert that conflicts with an existing row on a unique key overwrite
        // that row instead of throwing.
        return "INSERT OR REPLACE INTO `DAgent` (`id`,`avatar`,`role`,`fullName`,`locale`,`isOnline`,`isDisabled`,`isVisible`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DAgent entity) {
        // Positions 1 to 8 follow the column list in the query, so reordering either one shifts
        // values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getAvatar());
        statement.bindString(3, entity.getRole());
        statement.bindString(4, entity.getFullName());
        statement.bindString(5, entity.getLocale());
        // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false; an
        // online, enabled, visible agent binds 1, 0, 1 at positions 6, 7 and 8.
        statement.bindLong(6, entity.isOnline() ? 1 : 0);
        statement.bindLong(7, entity.isDisabled() ? 1 : 0);
        statement.bindLong(8, entity.isVisible() ? 1 : 0);
      }
    };

    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DAgent>(database) {
      @Override
      protected String createQuery() {
        // Deletion matches on id alone, so only the entity's id decides which row goes.
        return "DELETE FROM `DAgent` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DAgent entity) {
        statement.bindLong(1, entity.getId());
      }
    };

    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DAgent>(database) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `DAgent` SET `id` = ?,`avatar` = ?,`role` = ?,`fullName` = ?,`locale` = ?,`isOnline` = ?,`isDisabled` = ?,`isVisible` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DAgent entity) {
        // The id is bound twice, at position 1 for SET and at 9 for WHERE; for an agent with id 7
        // both are 7, so row 7 is rewritten in place and keeps its id.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getAvatar());
        statement.bindString(3, entity.getRole());
        statement.bindString(4, entity.getFullName());
        statement.bindString(5, entity.getLocale());
        statement.bindLong(6, entity.isOnline() ? 1 : 0);
        statement.bindLong(7, entity.isDisabled() ? 1 : 0);
        statement.bindLong(8, entity.isVisible() ? 1 : 0);
        statement.bindLong(9, entity.getId());
      }
    };
  }

  @Override
  public Object insert(final DAgent agent, Continuation<? super Unit> continuation) {
    // The true flag makes CoroutinesRoom run the callable on Room's transaction dispatcher,
    // suspending the caller until the write finishes.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(agent);
          // Reached only if the insert returns normally; if it throws, endTransaction in finally
          // rolls the write back and the exception reaches the caller.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final DAgent agent, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle binds the agent's id and runs the DELETE; an id with no matching row affects no
          // rows and does not throw.
          deletionAdapter.handle(agent);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Lists the type converters this DAO needs; none are required, since its columns are ints,
   * Strings and flags stored as integers.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getAllAgents(Continuation<? super List<DAgent>> continuation) {
    final String _sql = "SELECT * FROM DAgent";
    // No arguments are bound; the acquired query goes back to Room's pool in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DAgent>>() {
      @Override
      public List<DAgent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; a missing column throws
          // IllegalArgumentException rather than yielding -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<DAgent> _result = new ArrayList<DAgent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            final boolean _tmpIsOnline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
            // Any non-zero integer reads as true, so stored values 1 and 2 both give true and only
            // 0 gives false.
            _tmpIsOnline = _tmp != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _tmpIsDisabled = _tmp_1 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_2 != 0;
            final DAgent _item = new DAgent(_tmpId,_tmpAvatar,_tmpRole,_tmpFullName,_tmpLocale,_tmpIsOnline,_tmpIsDisabled,_tmpIsVisible);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query run even if mapping a row throws, so
          // neither is left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAgent(final int agentId, Continuation<? super DAgent> continuation) {
    final String _sql = "SELECT * FROM DAgent WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // agentId fills the single placeholder; SQLite numbers parameters from 1.
    _statement.bindLong(_argIndex, agentId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DAgent>() {
      @Override
      public DAgent call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
          final int _cursorIndexOfLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "locale");
          final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnline");
          final int _cursorIndexOfIsDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isDisabled");
          final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "isVisible");
          final DAgent _result;
          // LIMIT 1 leaves at most one row; moveToFirst returns false when no agent has that id,
          // and the call then resolves to null.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpFullName;
            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
            final String _tmpLocale;
            _tmpLocale = _cursor.getString(_cursorIndexOfLocale);
            final boolean _tmpIsOnline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsOnline);
            _tmpIsOnline = _tmp != 0;
            final boolean _tmpIsDisabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDisabled);
            _tmpIsDisabled = _tmp_1 != 0;
            final boolean _tmpIsVisible;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsVisible);
            _tmpIsVisible = _tmp_2 != 0;
            _result = new DAgent(_tmpId,_tmpAvatar,_tmpRole,_tmpFullName,_tmpLocale,_tmpIsOnline,_tmpIsDisabled,_tmpIsVisible);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
