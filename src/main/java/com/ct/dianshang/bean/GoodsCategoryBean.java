/*
 * Pairs a category's name with its picture as two text fields, each with a plain getter and setter
 * and no checks, so either may be null.
 */
package com.ct.dianshang.bean;

/**
 * A first-level goods category (goods_category).
 */
public class GoodsCategoryBean {
    private String cate_name;
    private String pic;

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
