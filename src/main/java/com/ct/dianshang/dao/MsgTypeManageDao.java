/*
 * Room DAO for the em_msg_type table: replacing insert, delete and update of whole entities, a
 * full listing, and a lookup by type.
 */
package com.ct.dianshang.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ct.dianshang.entiy3.MsgTypeManageEntity;

import java.util.List;

@Dao
public interface MsgTypeManageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(MsgTypeManageEntity... models);

    @Delete
    void delete(MsgTypeManageEntity... models);

    /**
     * Returns the count of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(MsgTypeManageEntity... model);

    @Query("select * from em_msg_type")
    List<MsgTypeManageEntity> loadAllMsgTypeManage();

    /**
     * Returns null when no row has this type.
     */
    @Query("select * from em_msg_type where type = :type")
    MsgTypeManageEntity loadMsgTypeManage(String type);

}
