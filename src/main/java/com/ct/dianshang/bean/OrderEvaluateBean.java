/*
 * Pairs one ordered product with two lists built on the device, the chosen LocalMedia items and
 * File objects, which start empty and are filled by callers.
 */
package com.ct.dianshang.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A product of an order being reviewed, with the pictures picked for it.
 */
public class OrderEvaluateBean {
    private int product_order_id;
    private String store_name;
    private String image;
    /**
     * Both lists start empty, so callers can add to them at once. Nothing here keeps mediaList and
     * files the same length, so whoever adds or removes a picture must update both.
     */
    private List<LocalMedia> mediaList = new ArrayList<>();
    private List<File> files = new ArrayList<>();

    public int getProduct_order_id() {
        return product_order_id;
    }

    public void setProduct_order_id(int product_order_id) {
        this.product_order_id = product_order_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    /**
     * Stores the given list itself rather than a copy. A null argument makes getMediaList return
     * null and loses the empty-list default.
     */
    public void setMediaList(List<LocalMedia> mediaList) {
        this.mediaList = mediaList;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }
}
