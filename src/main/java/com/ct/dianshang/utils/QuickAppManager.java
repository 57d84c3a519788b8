package com.ct.dianshang.utils;

/**
 * Shortcut to AppManager's activity stack for MainActivity's start.
 */
public class QuickAppManager {

    private static final QuickAppManager instance = new QuickAppManager();

    public static QuickAppManager getInstance() {
        return instance;
    }

    /**
     * Finishes every open activity except the top one.
     */
    public void clearToTop() {
        AppManager.getAppManager().clearToTop();
    }
}
