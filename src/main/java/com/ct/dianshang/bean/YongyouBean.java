/*
 * Gson fills the whole answer here, unlike JsonBean, which keeps data as raw text. status and msg
 * sit at the top, then DataBean holds one UserInfoBean and a list of ProductListBean rows. A
 * caller reaches the rows through getData().getProduct_list(), so both steps need a null check,
 * since a missing key leaves a field null. Every level has plain fields and accessors and no
 * logic, so all rules about values come from the answer. Counts, prices and dates are text, while
 * ids, flags and profits are numbers.
 */
package com.ct.dianshang.bean;

import java.util.List;

/**
 * Answer of the own/other space product lists read with Gson (status, msg and data).
 */
public class YongyouBean {
    /**
     * An int that defaults to 0 when the key is absent, so 0 cannot be told from a missing status.
     */
    private int status;
    private String msg;
    /**
     * Typed, not raw text, so a data value Gson cannot map onto DataBean fails the whole parse
     * rather than one field.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private UserInfoBean user_info;
        /**
         * Null, not empty, when product_list is missing. The getter returns the stored list
         * itself, so removing a row through it changes this bean.
         */
        private List<ProductListBean> product_list;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<ProductListBean> product_list) {
            this.product_list = product_list;
        }

        public static class UserInfoBean {
            private String shop_id;
            private String nickname;
            private String avatar;
            private String company;
            /**
             * Kept as the answer sends it; nothing here checks that huanxin_id or shop_id is
             * present.
             */
            private String huanxin_id;

            public String getShop_id() {
                return shop_id;
            }

            public void setShop_id(String shop_id) {
                this.shop_id = shop_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getHuanxin_id() {
                return huanxin_id;
            }

            public void setHuanxin_id(String huanxin_id) {
                this.huanxin_id = huanxin_id;
            }
        }

        public static class ProductListBean {
            private int id;
            /**
             * id and relation_id are separate ints, each 0 when absent, so a row lacking
             * relation_id reads 0 rather than null.
             */
            private int relation_id;
            private String store_name;
            private String image;
            private String price;
            private String add_time;
            /**
             * sales, fabulous_num and collection_num are text, so a new count goes through
             * Integer.parseInt, e.g. "5" plus 1 gives 6, then back to text.
             */
            private String sales;
            private String fabulous_num;
            private String collection_num;
            /**
             * is_pay, is_fabulous, is_collection and is_share are ints whose values come from the
             * answer. Each reads 0 if absent, so a check against 0 cannot tell an absent value
             * from a real 0.
             */
            private int is_pay;
            private int is_fabulous;
            private int is_collection;
            private int is_share;
            /**
             * profit and accident_profit are doubles, so sums carry binary rounding, e.g. 0.1 +
             * 0.2 gives 0.30000000000000004; format them before display.
             */
            private double profit;
            private double accident_profit;
            /**
             * Null when absent; each element is one string as sent, with no parsing here.
             */
            private List<String> contract;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getRelation_id() {
                return relation_id;
            }

            public void setRelation_id(int relation_id) {
                this.relation_id = relation_id;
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

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getSales() {
                return sales;
            }

            public void setSales(String sales) {
                this.sales = sales;
            }

            public String getFabulous_num() {
                return fabulous_num;
            }

            public void setFabulous_num(String fabulous_num) {
                this.fabulous_num = fabulous_num;
            }

            public String getCollection_num() {
                return collection_num;
            }

            public void setCollection_num(String collection_num) {
                this.collection_num = collection_num;
            }

            public int getIs_pay() {
                return is_pay;
            }

            public void setIs_pay(int is_pay) {
                this.is_pay = is_pay;
            }

            public int getIs_fabulous() {
                return is_fabulous;
            }

            public void setIs_fabulous(int is_fabulous) {
                this.is_fabulous = is_fabulous;
            }

            public int getIs_collection() {
                return is_collection;
            }

            public void setIs_collection(int is_collection) {
                this.is_collection = is_collection;
            }

            public int getIs_share() {
                return is_share;
            }

            public void setIs_share(int is_share) {
                this.is_share = is_share;
            }

            public double getProfit() {
                return profit;
            }

            public void setProfit(double profit) {
                this.profit = profit;
            }

            public double getAccident_profit() {
                return accident_profit;
            }

            public void setAccident_profit(double accident_profit) {
                this.accident_profit = accident_profit;
            }

            public List<String> getContract() {
                return contract;
            }

            public void setContract(List<String> contract) {
                // Stores the list itself, not a copy, so later changes by the caller show through
                // getContract().
                this.contract = contract;
            }
        }
    }
}
