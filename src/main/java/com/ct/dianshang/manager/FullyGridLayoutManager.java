package com.ct.dianshang.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid for lists nested in a scrolling parent: it measures all its rows (wrap_content height)
 * and leaves vertical scrolling to the parent.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
