/*
 * Room entity that maps each field to a column of em_msg_type, with id as the key.
 */
package com.ct.dianshang.entiy3;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of table em_msg_type: a message type and its extra field.
 */
@Entity(tableName = "em_msg_type")
public class MsgTypeManageEntity {

    @PrimaryKey
    private int id;
    private String type;
    private String extField;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }
}
