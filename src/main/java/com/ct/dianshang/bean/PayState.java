package com.ct.dianshang.bean;

/**
 * EventBus event with the outcome of a WeChat payment: type true = paid.
 */
public class PayState {
    private boolean type;

    public PayState() {
    }

    public PayState(boolean type) {
        this.type = type;
    }

    public boolean isType() {
        return type;
    }

    public void setType(boolean type) {
        this.type = type;
    }
}
