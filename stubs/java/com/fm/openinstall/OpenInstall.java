// Stand-in for the OpenInstall SDK: no attribution service here, so every install reports no data.
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void init(Context context) {
    }

    /** Reports, on the main thread, install data with no channel and no parameters. */
    public static void getInstall(final AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(new AppData("")));
    }
}
