/*
 * Gson maps the answer's data object onto the nested DataBean by field name; the outer class only
 * wraps it, and getData() is null when data is missing.
 */
package com.ct.dianshang.bean;

/**
 * Answer of get_bank read with Gson: the user's bank card.
 */
public class MyCBankBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Defaults to 0 when the key is absent, so 0 cannot be told from a missing card id.
         */
        private int id;
        private String bank_name;
        private String open_bank_name;
        private String open_name;
        /**
         * Text rather than a number: a 16- or 19-digit card number exceeds int's 2,147,483,647,
         * and a string also keeps any leading zeros.
         */
        private String card_number;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getOpen_bank_name() {
            return open_bank_name;
        }

        public void setOpen_bank_name(String open_bank_name) {
            this.open_bank_name = open_bank_name;
        }

        public String getOpen_name() {
            return open_name;
        }

        public void setOpen_name(String open_name) {
            this.open_name = open_name;
        }

        public String getCard_number() {
            return card_number;
        }

        public void setCard_number(String card_number) {
            this.card_number = card_number;
        }
    }
}
