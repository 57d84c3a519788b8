package com.ct.dianshang.newR;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ct.dianshang.utils.AppManager;

/**
 * Registered by DemoApplication. Keeps AppManager's activity stack: every activity is pushed when
 * it is created and removed when it is destroyed.
 */
public class UserActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppManager.getAppManager().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }
}
