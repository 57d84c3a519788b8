/*
 * Builds one equal-width TextView per page of the attached ViewPager and keeps the selection in
 * two fields, current and down, which both tab taps and page swipes update. setViewPager must be
 * called before updateTabStyles or any click, because styling reads the page titles from the
 * pager. A swipe to another page goes through the same select path as a tap, so the listener hears
 * onTabSelect either way; onTabReselect comes only from tapping the selected tab.
 */
package com.ct.dianshang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ct.dianshang.R;
import com.ct.dianshang.inter.OnTabSelectListener;

/**
 * Row of sort tabs made from the pager's page titles. Tapping a new tab selects it (sorting down
 * first); tapping the selected tab again turns its direction. Every tab but the first shows an
 * arrow for its direction when selected.
 */
public class FilterLayout extends LinearLayout {

    private ViewPager viewPager;
    private OnTabSelectListener listener;
    /**
     * Index of the selected tab, which is also the pager's page.
     */
    private int current;
    /**
     * Set back to true on every new selection.
     */
    private boolean down = true;

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        // A pager without an adapter gives a row with no tabs.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> onTabClick(position));
            // Width 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Taken from the pager so the starting page is highlighted without notifying the listener.
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This guard prevents a second callback: a tap calls select first and then
                // setCurrentItem, whose onPageSelected arrives with a position equal to current
                // and is skipped.
                if (position != current) {
                    select(position);
                }
            }
        });
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Direction of the selected tab: true = down (descending).
     */
    public boolean isDown() {
        return down;
    }

    public void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            boolean selected = i == current;
            // Tab 0 never gets an arrow. A selected tab titled "Price" reads "Price↓", and after a
            // reselect it reads "Price↑".
            tab.setText(selected && i > 0 ? title + (down ? "↓" : "↑") : title);
            tab.setTextColor(getResources().getColor(selected ? R.color.pk_blue : R.color.textColor));
        }
    }

    private void onTabClick(int position) {
        if (position == current) {
            // A reselect only flips the direction; current stays the same.
            down = !down;
            updateTabStyles();
            if (listener != null) {
                listener.onTabReselect(position);
            }
        } else {
            // select runs before setCurrentItem so that current already equals position when the
            // pager's page callback fires.
            select(position);
            viewPager.setCurrentItem(position);
        }
    }

    private void select(int position) {
        current = position;
        down = true;
        updateTabStyles();
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }
}
