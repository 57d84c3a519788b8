/*
 * Gson reads only vip_price from the data object into the nested DataBean, leaving getData() null
 * if the answer has no data key.
 */
package com.ct.dianshang.bean;

/**
 * Answer of get_setting read with Gson.
 */
public class PingTaiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String vip_price;

        public String getVip_price() {
            return vip_price;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
        }
    }
}
