// Stand-in for Album 1.x: album(activity)...start() opens the system image picker for a result; parseResult reads the picked paths.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class Album {
    /** Result extra with the picked absolute paths; without it the result's data Uri is used. */
    public static final String KEY_OUTPUT_IMAGE_PATH_LIST = "album_paths";

    public static AlbumWrapper album(Activity activity) {
        return new AlbumWrapper(activity);
    }

    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(KEY_OUTPUT_IMAGE_PATH_LIST);
        if (paths != null) return paths;
        paths = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri != null && uri.getPath() != null) paths.add(uri.getPath());
        return paths;
    }

    public static class AlbumWrapper {
        private final Activity activity;
        private int selectCount = 1;
        private int requestCode;

        AlbumWrapper(Activity activity) {
            this.activity = activity;
        }

        /** Colours and columns belong to the album's own screens; the system picker keeps its own. */
        public AlbumWrapper columnCount(int count) {
            return this;
        }

        public AlbumWrapper statusBarColor(int color) {
            return this;
        }

        public AlbumWrapper toolBarColor(int color) {
            return this;
        }

        public AlbumWrapper navigationBarColor(int color) {
            return this;
        }

        public AlbumWrapper selectCount(int count) {
            selectCount = count;
            return this;
        }

        public AlbumWrapper requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void start() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (selectCount > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
