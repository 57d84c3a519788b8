/*
 * Application subclass that exposes itself through static fields once onCreate runs and registers
 * a single activity lifecycle callback object, which getLifecycleCallbacks returns to other code.
 * Setup of the HTTP client, Baidu map SDK, DemoHelper, Sugar ORM, Glide's network loader and
 * OpenInstall sits in initMultiSdk, which onCreate does not call. onTerminate closes the Sugar
 * context.
 */
package com.ct.dianshang.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.ct.dianshang.CommonAppContext;
import com.ct.dianshang.DemoHelper;
import com.ct.dianshang.http.HttpClient;
import com.ct.dianshang.newR.UserActivityLifecycleCallbacks;
import com.fm.openinstall.OpenInstall;
import com.orm.SugarContext;

import java.io.InputStream;

public class DemoApplication extends CommonAppContext {

	public static Context applicationContext;
	/**
	 * Both statics stay null until onCreate has run.
	 */
	private static DemoApplication instance;
	// login user name
	public final String PREF_USERNAME = "username";

	private final UserActivityLifecycleCallbacks mLifecycleCallbacks = new UserActivityLifecycleCallbacks();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		applicationContext = this;

		MultiDex.install(this);

		registerActivityLifecycleCallbacks();
	}

	public void initMultiSdk() {
		HttpClient.getInstance().init(this);
		SDKInitializer.initialize(this);
		DemoHelper.getInstance().init(applicationContext);
		SugarContext.init(this);
		// Glide's URL loader is swapped for one built on HttpClient's SSL OkHttp client;
		// HttpClient.init runs first so that client is ready.
		Glide.get(this).getRegistry()
				.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClient.getInstance().getSSLOkHttpClient()));
		OpenInstall.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SugarContext.terminate();
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	private void registerActivityLifecycleCallbacks() {
		registerActivityLifecycleCallbacks(mLifecycleCallbacks);
	}

	public UserActivityLifecycleCallbacks getLifecycleCallbacks() {
		return mLifecycleCallbacks;
	}

}
