/*
 * Parsed reply of the hot-search request: data is a JSON array whose objects each carry one
 * keyword string, which Gson matches on the field name.
 */
package com.ct.dianshang.bean;

import java.util.List;

/**
 * Answer of hot_search read with Gson.
 */
public class hot_search {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
