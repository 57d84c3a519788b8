/*
 * Gson reads the answer's data array into a list of DataBean rows, each with an int id and a text
 * name, image, price and distance.
 */
package com.ct.dianshang.bean;

import java.util.List;

/**
 * Answer of a search read with Gson: the products found.
 */
public class ShopBean {
    /**
     * Declared as a List, so a data value that is a JSON object instead of an array makes Gson
     * throw JsonSyntaxException. A missing key leaves the field null.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String store_name;
        private String image;
        private String price;
        /**
         * Text, so sorting by distance needs parsing first.
         */
        private String distance;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
