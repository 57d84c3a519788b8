/*
 * Holds one row of a product's activity lists as text fields with plain accessors, so any key a
 * row lacks stays null.
 */
package com.ct.dianshang.bean;

/**
 * A like, collection, purchase or comment on a product; describe_score "2".."10".
 */
public class ProductInfoBean {
    private String uid;
    private String nickname;
    private String avatar;
    private String add_time;
    /**
     * Text, so compare scores only after Integer.parseInt: as strings "10" sorts before "2", and
     * "10".compareTo("2") is negative.
     */
    private String describe_score;
    private String comment;
    /**
     * One string for all pictures; nothing here splits it into separate paths.
     */
    private String pics;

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

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDescribe_score() {
        return describe_score;
    }

    public void setDescribe_score(String describe_score) {
        this.describe_score = describe_score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}
