/*
 * Pairs a banner image with the shop_id it belongs to, both as text with plain accessors and no
 * checks.
 */
package com.ct.dianshang.bean;

/**
 * A banner of the goods page (products.banner).
 */
public class ProductBannerBean {
    private String image;
    private String shop_id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
