package com.ct.dianshang.bean;

/**
 * EventBus event: tag "RefreshOrderList" removes the order orderId from the order list.
 */
public class RefreshOrderListBean {
    private String tag;
    private String orderId;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
