package com.ct.dianshang.bean;

/**
 * EventBus event carrying the nickname of the user whose space is shown.
 */
public class OtherSpaceEvent {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
