/*
 * Holds one card's name, picture and price as text with plain accessors; price stays a string, so
 * showing it needs no parsing but arithmetic does.
 */
package com.ct.dianshang.bean;

/**
 * A product card of an institution's home page.
 */
public class JiGouBean {
    private String store_name;
    private String image;
    private String price;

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
}
