package com.ct.dianshang.bean;

/**
 * EventBus event asking a list screen to refresh; it carries nothing.
 */
public class RefreshBean {
}
