/*
 * Holds one buyer's uid, nickname, avatar and purchase time with plain accessors and no checks.
 */
package com.ct.dianshang.bean;

/**
 * A buyer of a product (pay_list).
 */
public class PurchaseItemBean {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * A boxed Integer, so it is null when never set, and unboxing that null into an int throws
     * NullPointerException.
     */
    private Integer add_time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getAdd_time() {
        return add_time;
    }

    public void setAdd_time(Integer add_time) {
        this.add_time = add_time;
    }
}
