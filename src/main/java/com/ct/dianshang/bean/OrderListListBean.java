/*
 * Holds one product row as six text fields with plain accessors, including number and
 * product_order_status, which OrderInfoBean keeps as ints.
 */
package com.ct.dianshang.bean;

/**
 * A product row of an order in the order list.
 */
public class OrderListListBean {
    private String store_name;
    private String image;
    private String sku;
    private String price;
    /**
     * Text, so a quantity needs Integer.parseInt before arithmetic; e.g. "2" times price "9.90"
     * gives 19.8 only after both are parsed.
     */
    private String number;
    /**
     * Compared as text; "0" here and int 0 in OrderInfoBean are different types, so code shared
     * between the two must convert.
     */
    private String product_order_status;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getProduct_order_status() {
        return product_order_status;
    }

    public void setProduct_order_status(String product_order_status) {
        this.product_order_status = product_order_status;
    }
}
