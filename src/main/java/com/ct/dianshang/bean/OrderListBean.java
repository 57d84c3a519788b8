/*
 * Holds one order of the order list as text fields with plain accessors. It implements
 * Serializable, and every field is a String, so the whole object serializes with no extra work.
 * Its products come as one JSON string, so a screen parses product_list separately before it can
 * show rows such as OrderListListBean. Statuses, types and prices all stay text, so comparisons
 * use equals and sums need parsing.
 */
package com.ct.dianshang.bean;

import java.io.Serializable;

/**
 * An order of order_list; product_list is the JSON text of its products.
 */
public class OrderListBean implements Serializable {
    /**
     * A String, as is RefreshOrderListBean's orderId, so finding the order to remove means
     * comparing with equals, not ==.
     */
    private String order_id;
    private String parent_order_id;
    private String order_type;
    /**
     * status and order_type are text, so checks should put the literal first, e.g.
     * literal.equals(status). That call gives false rather than throwing when status is null.
     */
    private String status;
    private String shop_name;
    private String shop_image;
    private String total_price;
    private String make_appointment_price;
    private String make_appointment_tail_price;
    private String verify_code;
    private String write_off_phone;
    private String write_off_shop_address;
    /**
     * Raw JSON text, not a parsed list, so it is decoded again each time it is read; malformed
     * text fails only at that later parse.
     */
    private String product_list;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getParent_order_id() {
        return parent_order_id;
    }

    public void setParent_order_id(String parent_order_id) {
        this.parent_order_id = parent_order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_image() {
        return shop_image;
    }

    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getMake_appointment_price() {
        return make_appointment_price;
    }

    public void setMake_appointment_price(String make_appointment_price) {
        this.make_appointment_price = make_appointment_price;
    }

    public String getMake_appointment_tail_price() {
        return make_appointment_tail_price;
    }

    public void setMake_appointment_tail_price(String make_appointment_tail_price) {
        this.make_appointment_tail_price = make_appointment_tail_price;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getWrite_off_phone() {
        return write_off_phone;
    }

    public void setWrite_off_phone(String write_off_phone) {
        this.write_off_phone = write_off_phone;
    }

    public String getWrite_off_shop_address() {
        return write_off_shop_address;
    }

    public void setWrite_off_shop_address(String write_off_shop_address) {
        this.write_off_shop_address = write_off_shop_address;
    }

    public String getProduct_list() {
        return product_list;
    }

    public void setProduct_list(String product_list) {
        this.product_list = product_list;
    }
}
