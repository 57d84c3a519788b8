/*
 * Implements AppKeyDao on one RoomDatabase. Writes use an insertion adapter or a shared delete
 * statement, both built once in the constructor, and run inside a transaction that is committed
 * only if the statement finishes without throwing. Reads take a pooled RoomSQLiteQuery, run it
 * through DBUtil.query, turn each cursor row into an AppKeyEntity by column name, and close the
 * cursor and release the query in finally, whether or not mapping succeeds.
 */
package com.ct.dianshang.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ct.dianshang.entiy3.AppKeyEntity;

import java.util.ArrayList;
import java.util.List;

public final class AppKeyDao_Impl implements AppKeyDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused by both insert overloads; its SQL replaces any conflicting app_key row.
   */
  private final EntityInsertionAdapter<AppKeyEntity> __insertionAdapterOfAppKeyEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAppKey;

  public AppKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppKeyEntity = new EntityInsertionAdapter<AppKeyEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_key` (`appKey`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppKeyEntity value) {
        // A null key is bound as SQL NULL instead of failing the bind.
        if (value.getAppKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppKey());
        }
        // The timestamp goes in as a double, matching the getDouble reads below.
        stmt.bindDouble(2, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteAppKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from app_key where appKey = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(AppKeyEntity... model) {
    // Rejects a blocking call made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAppKeyEntity.insertAndReturnIdsList(model);
      // Marking success before endTransaction is what commits; if the insert throws, this is
      // skipped and the finally block rolls everything back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<AppKeyEntity> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAppKeyEntity.insertAndReturnIdsList(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAppKey(String appKey) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired here and handed back in finally after the transaction ends,
    // so the next delete can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppKey.acquire();
    int _argIndex = 1;
    // Binding NULL makes the condition appKey = NULL, which SQL never treats as true, so a null
    // key deletes nothing.
    if (appKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, appKey);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAppKey.release(_stmt);
    }
  }

  @Override
  public List<AppKeyEntity> loadAllAppKeys() {
    final String _sql = "select `app_key`.`appKey` AS `appKey`, `app_key`.`timestamp` AS `timestamp` from app_key  order by timestamp asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Missing columns throw here, before any row is read.
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<AppKeyEntity> _result = new ArrayList<AppKeyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppKeyEntity _item;
        final String _tmpAppKey;
        _tmpAppKey = _cursor.getString(_cursorIndexOfAppKey);
        // The key goes in through the constructor and the timestamp through a setter; a NULL key
        // column comes back as null.
        _item = new AppKeyEntity(_tmpAppKey);
        final double _tmpTimestamp;
        _tmpTimestamp = _cursor.getDouble(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppKeyEntity> queryKey(String appKey) {
    final String _sql = "select `app_key`.`appKey` AS `appKey`, `app_key`.`timestamp` AS `timestamp` from app_key where appKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteAppKey, a null key matches no row, so the result is an empty list rather than
    // null.
    if (appKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<AppKeyEntity> _result = new ArrayList<AppKeyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppKeyEntity _item;
        final String _tmpAppKey;
        _tmpAppKey = _cursor.getString(_cursorIndexOfAppKey);
        _item = new AppKeyEntity(_tmpAppKey);
        final double _tmpTimestamp;
        _tmpTimestamp = _cursor.getDouble(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
