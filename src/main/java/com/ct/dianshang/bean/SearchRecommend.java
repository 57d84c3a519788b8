/*
 * Pairs a keyword with its count; the int count reads 0 when unset, and the keyword may be null.
 */
package com.ct.dianshang.bean;

/**
 * A hot search keyword with its count.
 */
public class SearchRecommend {
    private String keyword;
    private int count;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
