/*
 * Reads the cart answer as shops, each with its goods, and adds two public booleans that the
 * screen uses to track which shops and goods are ticked. These booleans have no matching JSON key,
 * so parsing leaves them false and a fresh load starts with nothing selected. Nothing here links a
 * shop's tick to its goods' ticks.
 */
package com.ct.dianshang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of cart_list read with Gson: shops with their cart goods; the select flags are kept on screen only.
 */
public class CarList2Bean {
    /**
     * Public as well as reachable through getData, so code may read or replace it either way.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable, as ProductListBean is, so a shop and its goods can be passed whole in an
     * Intent. The tick flags are not transient, so they travel with it.
     */
    public static class DataBean implements Serializable {
        /**
         * Screen state only. Ticking a shop does not tick its goods here, so keeping the two in
         * step is left to the code that sets them.
         */
        public boolean isSelectShop;
        private String shop_id;
        private String shop_name;
        private String shop_image;
        private String huanxin_id;
        private List<ProductListBean> product_list;

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_image() {
            return shop_image;
        }

        public void setShop_image(String shop_image) {
            this.shop_image = shop_image;
        }

        public String getHuanxin_id() {
            return huanxin_id;
        }

        public void setHuanxin_id(String huanxin_id) {
            this.huanxin_id = huanxin_id;
        }

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<ProductListBean> product_list) {
            this.product_list = product_list;
        }

        public static class ProductListBean implements Serializable {
            /**
             * Tick state for one good, false after parsing.
             */
            public boolean isSelectGoods;
            private int cart_id;
            private int product_id;
            private String store_name;
            private String image;
            private String sku;
            /**
             * Price and postage are strings, so totals must parse them first. For example,
             * cart_num 2 at price "9.90" comes to 19.80 before postage.
             */
            private String price;
            private String postage;
            /**
             * Both quantities are ints and read as 0 when their key is absent.
             */
            private int cart_num;
            private int stock;
            /**
             * Kept as text, like the other flags in these answers.
             */
            private String is_show;

            public int getCart_id() {
                return cart_id;
            }

            public void setCart_id(int cart_id) {
                this.cart_id = cart_id;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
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

            public String getSku() {
                return sku;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPostage() {
                return postage;
            }

            public void setPostage(String postage) {
                this.postage = postage;
            }

            public int getCart_num() {
                return cart_num;
            }

            public void setCart_num(int cart_num) {
                this.cart_num = cart_num;
            }

            public int getStock() {
                return stock;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            public String getIs_show() {
                return is_show;
            }

            public void setIs_show(String is_show) {
                this.is_show = is_show;
            }
        }
    }
}
