package com.ct.dianshang.bean;

/**
 * A recommended shop of the goods page (products.recommend_shop).
 */
public class ProductRecommendBean {
    private String shop_image;

    public String getShop_image() {
        return shop_image;
    }

    public void setShop_image(String shop_image) {
        this.shop_image = shop_image;
    }
}
