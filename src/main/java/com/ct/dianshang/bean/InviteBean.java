/*
 * Gson fills the outer object from the answer and the nested DataBean from its data key; all four
 * values are plain text with no logic.
 */
package com.ct.dianshang.bean;

/**
 * Answer of user/invitation read with Gson.
 */
public class InviteBean {
    /**
     * Left null when the answer has no data key, so callers must check getData() before reading
     * qrcode_path or the other values.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String qrcode_path;
        private String code;
        private String url;
        private String ss_number;

        public String getQrcode_path() {
            return qrcode_path;
        }

        public void setQrcode_path(String qrcode_path) {
            this.qrcode_path = qrcode_path;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSs_number() {
            return ss_number;
        }

        public void setSs_number(String ss_number) {
            this.ss_number = ss_number;
        }
    }
}
