package com.synevik.library.repository.storage.database.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Deletes all rating rows of customerId through owner. Both fields must be set before call runs.
 */
class KbDao_Impl$6 implements Callable<Unit> {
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
      // The statement returns to the pool even if the transaction throws.
      owner.deleteRatingHistoryStatement.release(_stmt);
    }
  }
}
