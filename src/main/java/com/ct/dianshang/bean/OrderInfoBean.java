/*
 * Holds one product row of an order's detail with plain accessors. It implements Serializable, so
 * a whole row can pass through Java serialization, such as an Android Intent extra.
 */
package com.ct.dianshang.bean;

import java.io.Serializable;

/**
 * A product of an order's detail; product_order_status 0 none, 1-2 refund pending, 3 refunded, 4 refused.
 */
public class OrderInfoBean implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding or
     * renaming a field then makes bytes written with the old shape unreadable.
     */
    private int product_order_id;
    private String store_name;
    private String image;
    private String sku;
    private String price;
    private int number;
    /**
     * Read against the ranges in the class comment, e.g. 2 falls in 1-2, refund pending. An unset
     * value reads 0, the same as none.
     */
    private int product_order_status;
    private String end_time;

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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getProduct_order_status() {
        return product_order_status;
    }

    public void setProduct_order_status(int product_order_status) {
        this.product_order_status = product_order_status;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
