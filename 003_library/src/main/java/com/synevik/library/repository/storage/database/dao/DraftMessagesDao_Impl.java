/*
 * Saves, deletes and reads DDraftMessage rows, keyed by chatId in the delete, update and lookup
 * statements, in a Room SQLite database. Writes and the one-shot lookup are suspend-style methods
 * that run through CoroutinesRoom.execute and take a Kotlin Continuation. The two observe methods
 * instead return Flows that re-run their query each time the DDraftMessage table is invalidated.
 * Each read maps cursor rows back into DDraftMessage objects, carrying a NULL text column through
 * as null.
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

import com.synevik.library.repository.storage.database.models.chat.draft.DDraftMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class DraftMessagesDao_Impl implements DraftMessagesDao {
  final RoomDatabase database;

  final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  final EntityDeletionOrUpdateAdapter updateAdapter;

  public DraftMessagesDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DDraftMessage>(database) {
      @Override
      protected String createQuery() {
        // OR REPLACE lets saving a draft that conflicts with an existing row on a unique key
        // overwrite that row instead of throwing.
        return "INSERT OR REPLACE INTO `DDraftMessage` (`chatId`,`text`,`timestamp`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DDraftMessage entity) {
        statement.bindLong(1, entity.getChatId());
        // bindString rejects null, so a null text is bound as SQL NULL instead.
        if (entity.getText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getText());
        }
        // The timestamp is bound with bindLong, so its full 64-bit range is kept.
        statement.bindLong(3, entity.getTimestamp());
      }
    };

    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DDraftMessage>(database) {
      @Override
      protected String createQuery() {
        // Deletion matches on chatId alone, so deleting any draft object removes that chat's
        // stored draft whatever its text or timestamp.
        return "DELETE FROM `DDraftMessage` WHERE `chatId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DDraftMessage entity) {
        statement.bindLong(1, entity.getChatId());
      }
    };

    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DDraftMessage>(database) {
      @Override
      protected String createQuery() {
        return "UPDATE OR REPLACE `DDraftMessage` SET `chatId` = ?,`text` = ?,`timestamp` = ? WHERE `chatId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, DDraftMessage entity) {
        statement.bindLong(1, entity.getChatId());
        if (entity.getText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getText());
        }
        statement.bindLong(3, entity.getTimestamp());
        // chatId is bound twice, at 1 for SET and at 4 for WHERE; a draft for chat 12 rewrites the
        // row whose chatId is 12 and keeps it at 12.
        statement.bindLong(4, entity.getChatId());
      }
    };
  }

  @Override
  public Object insert(final DDraftMessage message, Continuation<? super Unit> continuation) {
    // True runs the callable on Room's transaction dispatcher; the explicit transaction below
    // commits only if insert returns without throwing.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(message);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final DDraftMessage message, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // A chatId with no stored draft affects no rows and does not throw.
          deletionAdapter.handle(message);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getDraftMessage(final int chatId,
      Continuation<? super DDraftMessage> continuation) {
    final String _sql = "SELECT * FROM DDraftMessage WHERE chatId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    // Lets cancellation of the calling coroutine cancel the query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DDraftMessage>() {
      @Override
      public DDraftMessage call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final DDraftMessage _result;
          if(_cursor.moveToFirst()) {
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            final String _tmpText;
            // A NULL text column yields a null text, mirroring bindNull on write, so a draft saved
            // without text reads back with text null.
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result = new DDraftMessage(_tmpChatId,_tmpText,_tmpTimestamp);
          } else {
            // No draft for that chat resolves to null rather than throwing.
            _result = null;
          }
          return _result;
        } finally {
          // The query is released here because this lookup runs only once.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow observeDraftMessage(final int chatId) {
    final String _sql = "SELECT * FROM DDraftMessage WHERE chatId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chatId);
    // The table array tells Room which table's invalidations re-run the callable; an insert or
    // delete on DDraftMessage, for any chat, makes this Flow query again and emit the current
    // draft or null.
    return CoroutinesRoom.createFlow(database, false, new String[]{"DDraftMessage"}, new Callable<DDraftMessage>() {
      @Override
      public DDraftMessage call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final DDraftMessage _result;
          if(_cursor.moveToFirst()) {
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result = new DDraftMessage(_tmpChatId,_tmpText,_tmpTimestamp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the bound query stays acquired and is reused on every
          // re-run of this Flow.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The acquired query goes back to Room's pool only when this callable is finalized, since
        // each emission reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Flow observeDraftMessages() {
    final String _sql = "SELECT * FROM DDraftMessage";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs on each invalidation of DDraftMessage and emits the whole table as a fresh list.
    return CoroutinesRoom.createFlow(database, false, new String[]{"DDraftMessage"}, new Callable<List<DDraftMessage>>() {
      @Override
      public List<DDraftMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Presized to the row count; with no drafts the Flow emits an empty list, not null.
          final List<DDraftMessage> _result = new ArrayList<DDraftMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DDraftMessage _item;
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new DDraftMessage(_tmpChatId,_tmpText,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in observeDraftMessage, the query is released only at finalization because every
        // re-run of the Flow reuses it.
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed; the columns are an int, a nullable String and a long.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
