package com.ct.dianshang;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide wrapper. url may be a full http(s) address or a local file path.
 */
public class ImgLoader {

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayWithError(Context context, String url, ImageView imageView, int errorRes) {
        Glide.with(context).load(url).error(errorRes).into(imageView);
    }
}
