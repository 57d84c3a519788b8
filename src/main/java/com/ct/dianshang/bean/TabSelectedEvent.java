package com.ct.dianshang.bean;

/**
 * EventBus event with the sort/filter type picked on the search screen.
 */
public class TabSelectedEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
