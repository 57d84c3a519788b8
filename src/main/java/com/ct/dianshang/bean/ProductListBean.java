/*
 * Holds one cart row as text fields with plain accessors; cart_num and price are strings, so a
 * line total needs both parsed.
 */
package com.ct.dianshang.bean;

/**
 * A cart goods row; is_show "1" = on sale.
 */
public class ProductListBean {
    private String store_name;
    private String image;
    private String sku;
    private String price;
    /**
     * e.g. cart_num "3" and price "5.00" give a total of 15.00 only after both are parsed.
     */
    private String cart_num;
    /**
     * Test with "1".equals(is_show). Null or any other value then counts as not on sale, and
     * putting the literal first avoids a NullPointerException.
     */
    private String is_show;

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

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCart_num() {
        return cart_num;
    }

    public void setCart_num(String cart_num) {
        this.cart_num = cart_num;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }
}
