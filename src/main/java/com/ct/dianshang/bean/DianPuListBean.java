/*
 * One product card of a shop page, with every field a string as sent. Keeping the counts as
 * strings lets them go straight into a TextView. Arithmetic on them needs parsing first; raising
 * fabulous_num "12" to 13 after a like means parsing it, adding one and storing the text back.
 */
package com.ct.dianshang.bean;

/**
 * A product card of a shop's home page; the flags are "1"/"0" and the counts numeric strings.
 */
public class DianPuListBean {
    /**
     * A string id, so compare it with equals.
     */
    private String id;
    private String store_name;
    private String image;
    private String price;
    /**
     * A numeric string such as "5", not an int; it is null if the key is missing.
     */
    private String purchase_num;
    /**
     * Flags are compared as text, so only "1" counts as set. Checking with "1".equals also treats
     * null as unset. is_collect below follows the same rule.
     */
    private String is_fabulous;
    private String fabulous_num;
    private String is_collect;
    private String collection_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPurchase_num() {
        return purchase_num;
    }

    public void setPurchase_num(String purchase_num) {
        this.purchase_num = purchase_num;
    }

    public String getIs_fabulous() {
        return is_fabulous;
    }

    public void setIs_fabulous(String is_fabulous) {
        this.is_fabulous = is_fabulous;
    }

    public String getFabulous_num() {
        return fabulous_num;
    }

    public void setFabulous_num(String fabulous_num) {
        this.fabulous_num = fabulous_num;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(String collection_num) {
        this.collection_num = collection_num;
    }
}
