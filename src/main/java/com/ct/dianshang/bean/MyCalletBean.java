/*
 * Gson fills three levels: the outer wrapper, DataBean with the wallet totals, and a list of
 * CapitalDetailsBean rows for each money movement. Amounts arrive as text, so a screen can show
 * them as sent but must parse them before adding or comparing. Every level uses plain fields and
 * accessors with no checks, so a missing key leaves null, or 0 for the int.
 */
package com.ct.dianshang.bean;

import java.util.List;

/**
 * Answer of my_wallet read with Gson: balance, profit and money movements.
 */
public class MyCalletBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String now_money;
        private String cumulative_profit;
        private int isset_bank;
        /**
         * Null, not empty, when the key is absent, so iterate only after a null check. The getter
         * returns the stored list itself, so changes made through it change this bean.
         */
        private List<CapitalDetailsBean> capital_details;

        public String getNow_money() {
            return now_money;
        }

        public void setNow_money(String now_money) {
            this.now_money = now_money;
        }

        public String getCumulative_profit() {
            return cumulative_profit;
        }

        public void setCumulative_profit(String cumulative_profit) {
            this.cumulative_profit = cumulative_profit;
        }

        public int getIsset_bank() {
            return isset_bank;
        }

        public void setIsset_bank(int isset_bank) {
            this.isset_bank = isset_bank;
        }

        public List<CapitalDetailsBean> getCapital_details() {
            return capital_details;
        }

        public void setCapital_details(List<CapitalDetailsBean> capital_details) {
            this.capital_details = capital_details;
        }

        public static class CapitalDetailsBean {
            private String desc;
            private String add_time;
            /**
             * money and surplus_money are both text; e.g. "12.50" must go through new BigDecimal
             * or Double.parseDouble before it can be summed.
             */
            private String money;
            private String surplus_money;
            private String field;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getAdd_time() {
                return add_time;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getSurplus_money() {
                return surplus_money;
            }

            public void setSurplus_money(String surplus_money) {
                this.surplus_money = surplus_money;
            }

            public String getField() {
                return field;
            }

            public void setField(String field) {
                this.field = field;
            }
        }
    }
}
