package com.ct.dianshang.entiy3;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of table app_key: an IM app key and when it was last used.
 */
@Entity(tableName = "app_key")
public class AppKeyEntity {

    @PrimaryKey
    @NonNull
    private String appKey;
    private double timestamp;

    public AppKeyEntity(@NonNull String appKey) {
        this.appKey = appKey;
        this.timestamp = System.currentTimeMillis();
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }
}
