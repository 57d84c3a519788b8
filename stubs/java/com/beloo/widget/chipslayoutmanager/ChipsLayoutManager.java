// Stand-in for ChipsLayoutManager: a RecyclerView layout manager that lays items left to right in rows that wrap, scrolling vertically.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    private int scrollY, contentHeight;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /** Accepted; rows always run left to right and wrap downward. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public ChipsLayoutManager build() {
            return new ChipsLayoutManager();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /** Lays out every item (chip lists are short), shifted by the current scroll. */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass binds and lays out all items from position 0, and scrolling only shifts them
        // without recycling any view; the real ChipsLayoutManager fills and keeps only the rows in
        // view.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View chip = recycler.getViewForPosition(i);
            addView(chip);
            measureChildWithMargins(chip, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) chip.getLayoutParams();
            int w = getDecoratedMeasuredWidth(chip) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(chip) + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > width) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x, top = getPaddingTop() + y - scrollY;
            layoutDecoratedWithMargins(chip, left, top, left + w, top + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight + getPaddingTop() + getPaddingBottom();
        int clamped = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
        offsetChildrenVertical(scrollY - clamped);
        scrollY = clamped;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = Math.max(-scrollY, Math.min(dy, contentHeight - getHeight() - scrollY));
        if (consumed == 0) return 0;
        scrollY += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
