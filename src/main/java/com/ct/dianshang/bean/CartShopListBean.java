package com.ct.dianshang.bean;

/**
 * A cart shop row; product_list is the JSON text of its ProductListBean array.
 */
public class CartShopListBean {
    private String shop_name;
    private String product_list;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getProduct_list() {
        return product_list;
    }

    public void setProduct_list(String product_list) {
        this.product_list = product_list;
    }
}
