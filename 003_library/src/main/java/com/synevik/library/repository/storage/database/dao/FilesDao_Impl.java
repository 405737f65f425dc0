/*
 * Stores and reads DFile rows through Room for suspending callers. The constructor builds an
 * insert adapter and an update adapter. Both adapters and getFile share one Converters instance,
 * which turns DFile.Status into the text kept in the status column and back. Inserts and the
 * full-row update each run their adapter inside an explicit transaction on Room's transaction
 * dispatcher, while getFile runs a cancellable read. Each public method returns the Object
 * produced by CoroutinesRoom or withTransaction, and the result reaches the caller through the
 * given Continuation.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synevik.library.repository.storage.database.converters.Converters;
import com.synevik.library.repository.storage.database.models.chat.files.DFile;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class FilesDao_Impl implements FilesDao {
  private final RoomDatabase database;

  /**
   * Shared by both adapters and by getFile, so status text that is written and status text that is
   * read go through the same mapping.
   */
  private final Converters converters = new Converters();

  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public FilesDao_Impl(RoomDatabase database) {
    this.database=database;
    this.insertionAdapter=new EntityInsertionAdapter<DFile>(database) {
      @Override
      protected String createQuery() {
        // On a uniqueness conflict SQLite deletes the clashing row and writes this one, so
        // inserting a DFile whose key already exists overwrites it instead of failing. Bind
        // indexes 1 to 7 follow this column order.
        return "INSERT OR REPLACE INTO `DFile` (`uri`,`name`,`cdnName`,`size`,`url`,`type`,`status`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DFile value) {
        stmt.bindString(1, value.getUri());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getCdnName());
        stmt.bindLong(4, value.getSize());
        stmt.bindString(5, value.getUrl());
        stmt.bindString(6, value.getType());
        final String _tmp;
        // Status is stored as text, and fromStatus picks the string that getFile's 'uploaded'
        // filter and toStatus later compare against.
        _tmp = FilesDao_Impl.this.converters.fromStatus(value.getStatus());
        stmt.bindString(7, _tmp);
      }
    };
    this.updateAdapter=new EntityDeletionOrUpdateAdapter<DFile>(database) {
      @Override
      protected String createQuery() {
        // With ABORT, a constraint clash throws and undoes only this statement. The caller's
        // transaction then ends without being marked successful.
        return "UPDATE OR ABORT `DFile` SET `uri` = ?,`name` = ?,`cdnName` = ?,`size` = ?,`url` = ?,`type` = ?,`status` = ? WHERE `uri` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, DFile value) {
        stmt.bindString(1, value.getUri());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getCdnName());
        stmt.bindLong(4, value.getSize());
        stmt.bindString(5, value.getUrl());
        stmt.bindString(6, value.getType());
        final String _tmp;
        _tmp = FilesDao_Impl.this.converters.fromStatus(value.getStatus());
        stmt.bindString(7, _tmp);
        // Index 8 fills the WHERE clause with the same uri as index 1. The row is found by its
        // current uri, so this update never changes the uri, and a DFile with no matching row
        // updates nothing.
        stmt.bindString(8, value.getUri());
      }
    };
  }

  /**
   * Reports that no converters must be supplied from outside, because Converters is created
   * directly in this class.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertFile(final DFile file, Continuation<? super Long> continuation) {
    // Passing true asks Room to run the callable on its transaction dispatcher. If
    // insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    return CoroutinesRoom.execute(database,true,new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          Long _result= insertionAdapter.insertAndReturnId(file);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    },continuation);
  }

  @Override
  public Object insertFiles(final List<DFile> files, Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(database,true,new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        database.beginTransaction();
        try {
          // The returned ids are in the same order as files. The whole list shares one
          // transaction, so a failure on any element discards every earlier insert made by the
          // call.
          List<Long> _result= insertionAdapter.insertAndReturnIdsList(files);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    },continuation);
  }

  @Override
  public Object updateFile(final DFile file, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database,true,new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // handle returns the number of rows changed, which is dropped here, so callers can't
          // tell whether the uri existed.
          updateAdapter.handle(file);
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    },continuation);
  }

  @Override
  public Object updateStatus(String uri, com.synevik.library.repository.storage.database.models.chat.files.DFile.Status status,
      Continuation<? super Unit> continuation) {
    // Runs the FilesDao interface's default updateStatus body with this DAO inside a Room
    // transaction and hands it the transaction's continuation. Whatever DAO calls that body makes
    // then commit or roll back together.
    return RoomDatabaseKt.withTransaction(database,(p) -> FilesDao.DefaultImpls.updateStatus(this,uri,status,(Continuation) p),continuation);
  }

  @Override
  public Object getFile(String url, Continuation<? super DFile> block) {
    // The url argument is bound to the uri placeholder. Only a row whose stored status text is
    // exactly 'uploaded' matches, and LIMIT 1 stops at the first one.
    final String _sql="SELECT * FROM DFile WHERE uri = ? AND status = 'uploaded' LIMIT 1";
    final RoomSQLiteQuery _statement=RoomSQLiteQuery.acquire(_sql,1);
    int _argIndex=1;
    _statement.bindString(_argIndex, url);
    final CancellationSignal _cancellationSignal=DBUtil.createCancellationSignal();
    // Passing false runs a plain read outside a transaction, and the cancellation signal lets a
    // cancelled coroutine interrupt the running query.
    return CoroutinesRoom.execute(database,false, _cancellationSignal,new Callable<DFile>() {
      @Override
      public DFile call() throws Exception {
        final Cursor _cursor=DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name because SELECT * gives no fixed order, and a missing
          // column throws here.
          final int _cursorIndexOfUri=CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfName=CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCdnName=CursorUtil.getColumnIndexOrThrow(_cursor, "cdnName");
          final int _cursorIndexOfSize=CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfUrl=CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfType=CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfStatus=CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final DFile _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUri;
            _tmpUri=_cursor.getString(_cursorIndexOfUri);
            final String _tmpName;
            _tmpName=_cursor.getString(_cursorIndexOfName);
            final String _tmpCdnName;
            _tmpCdnName=_cursor.getString(_cursorIndexOfCdnName);
            final long _tmpSize;
            _tmpSize=_cursor.getLong(_cursorIndexOfSize);
            final String _tmpUrl;
            _tmpUrl=_cursor.getString(_cursorIndexOfUrl);
            final String _tmpType;
            _tmpType=_cursor.getString(_cursorIndexOfType);
            final DFile.Status _tmpStatus;
            final String _tmp;
            _tmp=_cursor.getString(_cursorIndexOfStatus);
            // toStatus turns the stored text back into the enum, the inverse of fromStatus in the
            // adapters.
            _tmpStatus=FilesDao_Impl.this.converters.toStatus(_tmp);
            _result=new DFile(_tmpUri,_tmpName,_tmpCdnName,_tmpSize,_tmpUrl,_tmpType,_tmpStatus);
          } else {
            // No match, whether no row exists or its status is not 'uploaded', gives null.
            _result=null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query happen even on error, and _statement
          // must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    },block);
  }
}
