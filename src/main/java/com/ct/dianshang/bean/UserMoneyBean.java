/*
 * Gson reads the balance from the data object into the nested DataBean as text, and getData() is
 * null when the answer has no data key.
 */
package com.ct.dianshang.bean;

/**
 * Answer of get_now_money read with Gson.
 */
public class UserMoneyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String now_money;

        public String getNow_money() {
            return now_money;
        }

        public void setNow_money(String now_money) {
            this.now_money = now_money;
        }
    }
}
