/*
 * Builds the launch intent the package manager resolves for the app's own package, and renders an
 * activity's window into a PNG under target/screenshots. The path of that file is returned so a
 * caller can print it.
 */
package com.ct.dianshang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Starts the app as a launcher does, and saves what a screen shows. */
final class Screens {

    private Screens() {
    }

    /** The manifest's MAIN/LAUNCHER intent. */
    static Intent launcherIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * The decor view is measured and laid out at a fixed 1080x1920 before drawing, so the picture
     * does not depend on an earlier layout pass. mkdirs comes first because FileOutputStream
     * cannot create missing folders, and a second call with the same name overwrites the file.
     */
    static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        return out;
    }
}
