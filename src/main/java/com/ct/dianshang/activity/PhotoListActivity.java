/*
 * Shows a post's pictures in a ViewPager. The paths come in the "paths" extra, and each page is a
 * new ImageView loaded from the image host address plus the path. The title shows the position as
 * "n/total" and is updated on each page change.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ct.dianshang.ImgLoader;
import com.ct.dianshang.R;
import com.ct.dianshang.http.HttpUrl;

import java.util.ArrayList;

/**
 * Swipeable gallery of a post's pictures; the paths are relative to the image host.
 */
public class PhotoListActivity extends BaseActivity {

    /**
     * Never null after onCreate; a missing extra becomes an empty list, which gives zero pages.
     */
    private ArrayList<String> mPaths;

    public static void forward(Context context, ArrayList<String> paths) {
        Intent intent = new Intent(context, PhotoListActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        mPaths = getIntent().getStringArrayListExtra("paths");
        if (mPaths == null) {
            mPaths = new ArrayList<>();
        }
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first of three pictures shows "1/3".
                setTitle((position + 1) + "/" + mPaths.size());
            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoListActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Paths are relative: for example, "a.jpg" is loaded from HttpUrl.URLIMG +
                // "a.jpg".
                ImgLoader.display(PhotoListActivity.this, HttpUrl.URLIMG + mPaths.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same ImageView that instantiateItem added for this page.
                container.removeView((View) object);
            }
        });
        // Set here as well because onPageSelected does not run for the first page; an empty list
        // gives an empty title.
        setTitle(mPaths.isEmpty() ? "" : "1/" + mPaths.size());
    }
}
