/*
 * Holds one card's values as plain fields, each with a getter and a setter and no logic. Whatever
 * fills it decides every value, and any value it never sets stays at its default.
 */
package com.ct.dianshang.bean;

/**
 * A nearby post, shop or institution card (nearby_list.list.dynamic).
 */
public class DynamicBean {
    /**
     * An int, so a card that never had it set reads 0 and cannot be told apart from a real 0.
     * shop_id beside it is text, so comparing the two ids needs a conversion, e.g.
     * String.valueOf(7) to match "7".
     */
    private int user_id;
    private String shop_id;
    private String nickname;
    private String sex;
    private String avatar;
    private String title;
    private String address;
    private String add_time;
    /**
     * Kept as text, so any sorting or arithmetic needs parsing first; as strings, "10" sorts
     * before "9".
     */
    private String distance;
    /**
     * pics is one string, while video_image and video_url are separate fields. Nothing here splits
     * pics into several pictures or checks which media a card has.
     */
    private String pics;
    private String video_image;
    private String video_url;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
