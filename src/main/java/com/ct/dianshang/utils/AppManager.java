package com.ct.dianshang.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities, oldest first. UserActivityLifecycleCallbacks adds and removes
 * them; an activity finished here leaves the stack at once.
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity that is not of the given class.
     */
    public void deleteExceptAnyActivity(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep) {
                finish(activity);
            }
        }
    }

    /**
     * True while an activity of the given class is open.
     */
    public boolean isAppManager(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the top n activities, the current one included.
     */
    public void popBackStack(int n) {
        for (int i = 0; i < n && !activities.isEmpty(); i++) {
            finish(activities.get(activities.size() - 1));
        }
    }

    /**
     * Finishes every activity but the top one.
     */
    public void clearToTop() {
        while (activities.size() > 1) {
            finish(activities.get(0));
        }
    }

    private void finish(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }
}
