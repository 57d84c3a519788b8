/*
 * Mutable holder for an order type and a status, both kept as strings, set together by the
 * constructor and then read or changed through plain getters and setters.
 */
package com.ct.dianshang.bean;

public class StartOrder {
    private String order_type;
    private String isStatus;


    public StartOrder(String order_type, String isStatus) {
        this.order_type = order_type;
        this.isStatus = isStatus;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getIsStatus() {
        return isStatus;
    }

    public void setIsStatus(String isStatus) {
        this.isStatus = isStatus;
    }
}
