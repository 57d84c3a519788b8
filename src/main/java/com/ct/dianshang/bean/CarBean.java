/*
 * Holds one product's attribute values under data.attr_values, each one a sku string paired with a
 * unique string.
 */
package com.ct.dianshang.bean;

import java.util.List;

/**
 * Answer of product_attr read with Gson: the product's attribute values.
 */
public class CarBean {
    /**
     * Null when the answer has no data object, so code reaching attr_values must check this level
     * first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<AttrValuesBean> attr_values;

        public List<AttrValuesBean> getAttr_values() {
            return attr_values;
        }

        public void setAttr_values(List<AttrValuesBean> attr_values) {
            this.attr_values = attr_values;
        }

        /**
         * Both fields are plain strings as sent; a key absent from the answer leaves its field
         * null.
         */
        public static class AttrValuesBean {
            private String unique;
            private String sku;

            public String getUnique() {
                return unique;
            }

            public void setUnique(String unique) {
                this.unique = unique;
            }

            public String getSku() {
                return sku;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }
        }
    }
}
