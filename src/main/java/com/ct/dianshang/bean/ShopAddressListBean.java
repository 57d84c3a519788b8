/*
 * Holds one pick-up address with an int id and a text name, address and phone, through plain
 * accessors.
 */
package com.ct.dianshang.bean;

/**
 * A pick-up address of a shop (shop_address).
 */
public class ShopAddressListBean {
    /**
     * Defaults to 0 if never set.
     */
    private int shop_address_id;
    private String shop_name;
    private String shop_address;
    /**
     * Text, so leading zeros and a leading plus survive, which an int or long would drop.
     */
    private String phone;

    public int getShop_address_id() {
        return shop_address_id;
    }

    public void setShop_address_id(int shop_address_id) {
        this.shop_address_id = shop_address_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
