// Stand-in for SmartRefreshLayout 1.1: holds one content view; a pull-down at its top refreshes, reaching its end (scroll or pull-up) loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData, dragging;
    private float downY;
    private final int touchSlop;
    /** How far (px) the content must be pulled to trigger. */
    private final int trigger;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Load-more is on once a listener is set. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        // Calls onRefresh at once, with no header animation and even while a load-more runs; the
        // library animates its header first and starts only from the idle state.
        if (refreshListener == null || refreshing) return false;
        refreshing = true;
        refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (loadMoreListener == null || loading || refreshing || noMoreData) return false;
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // Only clears the flag; there is no header here to animate closed as the library does.
        if (delayed <= 0) refreshing = false;
        else postDelayed(() -> refreshing = false, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        if (delayed <= 0) loading = false;
        else postDelayed(() -> loading = false, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        // No footer shows a no-more-data text here; the flag only blocks later load-more calls.
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) autoLoadMore();
                }
            });
        }
    }

    /** A drag of dy is a pull: down when the content is at its top, up when it is at its end. */
    private boolean isPull(float dy) {
        View content = getChildAt(0);
        if (content == null) return false;
        if (dy > touchSlop) return refreshListener != null && !refreshing && !content.canScrollVertically(-1);
        return dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && isPull(e.getY() - downY)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View content = getChildAt(0);
        float pulled = (e.getY() - downY) / 2;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || isPull(e.getY() - downY);
                // Moves the content by half the drag, with no header or footer view drawn behind
                // it as in the library.
                if (dragging && content != null) content.setTranslationY(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                if (dragging && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (pulled > trigger) autoRefresh();
                    else if (pulled < -trigger) autoLoadMore();
                }
                dragging = false;
                return true;
        }
        return true;
    }
}
