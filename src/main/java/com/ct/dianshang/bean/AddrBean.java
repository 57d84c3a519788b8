/*
 * Holds the user's addresses under the answer's data key. Each entry has the region parts, the
 * detail line and a default flag, filled in by matching field names.
 */
package com.ct.dianshang.bean;

import java.util.List;

/**
 * Answer of address/list read with Gson: the user's addresses.
 */
public class AddrBean {
    /**
     * Stays null if the answer has no data key, because Gson leaves fields for absent keys unset.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Numeric here, unlike the string flag in AddressListBean. A missing key reads as 0.
         */
        private int is_default;
        private String province;
        private String city;
        private String district;
        /**
         * The four text parts are kept separately; this class does not join them into one line.
         */
        private String detail;

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
