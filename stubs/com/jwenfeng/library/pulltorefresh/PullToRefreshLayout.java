// Stand-in for the pull-to-refresh library's PullToRefreshLayout, written for this app: a ViewGroup
// that fills itself with its child (the list) and calls refresh() on a downward drag when the child
// is at its top, and loadMore() on an upward drag when it is at its end. No header or footer is drawn.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullToRefreshLayout extends ViewGroup {
    private BaseRefreshListener refreshListener;
    private boolean canLoadMore = true;
    // Set while a pull started here has not been finished by the app; further pulls are ignored.
    private boolean refreshing, loading;
    private final int touchSlop;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child fills the layout (the list, and an empty view the app may add beside it).
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    /** 1 for a pull down at the top, -1 for a pull up at the end, 0 for none. */
    private int pull(float dy) {
        if (refreshListener == null || refreshing || loading || Math.abs(dy) <= touchSlop) return 0;
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > 0) return child != null && child.canScrollVertically(-1) ? 0 : 1;
        return !canLoadMore || child != null && child.canScrollVertically(1) ? 0 : -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull(ev.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int p = pull(ev.getY() - downY);
            if (p > 0) {
                refreshing = true;
                refreshListener.refresh();
            } else if (p < 0) {
                loading = true;
                refreshListener.loadMore();
            }
        }
        return true;
    }
}
