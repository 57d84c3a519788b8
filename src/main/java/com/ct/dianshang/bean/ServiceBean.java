package com.ct.dianshang.bean;

/**
 * A service promise of a product (product_detail.service).
 */
public class ServiceBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
