/*
 * Implements MsgTypeManageDao on one RoomDatabase, matching rows by the integer id column. The
 * constructor builds insert, delete and update adapters once; each write method runs its adapter
 * inside a transaction that commits only after every entity has been handled, so a failure part
 * way through a batch undoes the earlier rows. The two reads bind their query, walk the cursor,
 * copy the id, type and extField columns onto new MsgTypeManageEntity objects, and close the
 * cursor and release the query in finally.
 */
package com.ct.dianshang.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ct.dianshang.entiy3.MsgTypeManageEntity;

import java.util.ArrayList;
import java.util.List;

public final class MsgTypeManageDao_Impl implements MsgTypeManageDao {
  private final RoomDatabase __db;

  /**
   * Insert adapter built once; its OR REPLACE SQL overwrites any row that conflicts with the new
   * one.
   */
  private final EntityInsertionAdapter<MsgTypeManageEntity> __insertionAdapterOfMsgTypeManageEntity;

  private final EntityDeletionOrUpdateAdapter<MsgTypeManageEntity> __deletionAdapterOfMsgTypeManageEntity;

  private final EntityDeletionOrUpdateAdapter<MsgTypeManageEntity> __updateAdapterOfMsgTypeManageEntity;

  public MsgTypeManageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsgTypeManageEntity = new EntityInsertionAdapter<MsgTypeManageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `em_msg_type` (`id`,`type`,`extField`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgTypeManageEntity value) {
        // The id is written exactly as held; nothing here generates one.
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getExtField() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExtField());
        }
      }
    };
    this.__deletionAdapterOfMsgTypeManageEntity = new EntityDeletionOrUpdateAdapter<MsgTypeManageEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes, so type and extField on the passed entity are
        // ignored; an id not in the table removes nothing.
        return "DELETE FROM `em_msg_type` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgTypeManageEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMsgTypeManageEntity = new EntityDeletionOrUpdateAdapter<MsgTypeManageEntity>(__db) {
      @Override
      public String createQuery() {
        // The id fills both the first and the fourth placeholder, so an entity with id 3 runs SET
        // id = 3 ... WHERE id = 3: the row keeps its id and only type and extField change.
        return "UPDATE OR REPLACE `em_msg_type` SET `id` = ?,`type` = ?,`extField` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgTypeManageEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getExtField() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExtField());
        }
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public List<Long> insert(MsgTypeManageEntity... models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in the order passed.
      List<Long> _result = __insertionAdapterOfMsgTypeManageEntity.insertAndReturnIdsList(models);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(MsgTypeManageEntity... models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside this one transaction; its row count
      // is dropped, and an empty array just commits nothing.
      __deletionAdapterOfMsgTypeManageEntity.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(MsgTypeManageEntity... model) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums rows changed over all entities: passing ids 3 and 7 when only 3 exists gives 1.
      _total +=__updateAdapterOfMsgTypeManageEntity.handleMultiple(model);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MsgTypeManageEntity> loadAllMsgTypeManage() {
    // No ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "select `em_msg_type`.`id` AS `id`, `em_msg_type`.`type` AS `type`, `em_msg_type`.`extField` AS `extField` from em_msg_type";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtField = CursorUtil.getColumnIndexOrThrow(_cursor, "extField");
      final List<MsgTypeManageEntity> _result = new ArrayList<MsgTypeManageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgTypeManageEntity _item;
        // Each row gets a new entity filled through setters, id first, then type and extField.
        _item = new MsgTypeManageEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpExtField;
        _tmpExtField = _cursor.getString(_cursorIndexOfExtField);
        _item.setExtField(_tmpExtField);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MsgTypeManageEntity loadMsgTypeManage(String type) {
    final String _sql = "select `em_msg_type`.`id` AS `id`, `em_msg_type`.`type` AS `type`, `em_msg_type`.`extField` AS `extField` from em_msg_type where type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, and type = NULL is never true in SQL, so the method then returns
    // null.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtField = CursorUtil.getColumnIndexOrThrow(_cursor, "extField");
      final MsgTypeManageEntity _result;
      // Only the first row is read; an empty cursor leaves moveToFirst false and the result null,
      // and any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new MsgTypeManageEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpExtField;
        _tmpExtField = _cursor.getString(_cursorIndexOfExtField);
        _result.setExtField(_tmpExtField);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
