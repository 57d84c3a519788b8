package com.ct.dianshang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures for upload.
 */
public class Image {

    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the image file at path, sampled down so that its longer side is at most 1280 px.
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
