/*
 * Room DAO for the app_key table: inserts, delete and lookup by key, and a full listing sorted by
 * timestamp, oldest first.
 */
package com.ct.dianshang.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ct.dianshang.entiy3.AppKeyEntity;

import java.util.List;

@Dao
public interface AppKeyDao {

    /**
     * On a constraint conflict the old row is replaced; the result holds one row id per entity, in
     * order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(AppKeyEntity... model);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<AppKeyEntity> models);

    @Query("delete from app_key where appKey = :appKey")
    void deleteAppKey(String appKey);

    @Query("select * from app_key  order by timestamp asc")
    List<AppKeyEntity> loadAllAppKeys();

    @Query("select * from app_key where appKey = :appKey")
    List<AppKeyEntity> queryKey(String appKey);

}
