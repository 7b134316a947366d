package com.mivonia.xinpartymember.map;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/** Touch gestures for the tests: a pull on a pull-to-refresh layout. */
final class Gestures {
    private Gestures() {
    }

    /** Drags up (load more, after scrolling the list to its end) when dy is negative, down (refresh) when positive. */
    static void pull(View layout, float dy) {
        View child = ((ViewGroup) layout).getChildAt(0);
        if (dy < 0 && child instanceof AbsListView) {
            AbsListView list = (AbsListView) child;
            list.setSelection(list.getCount() - 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        long t = SystemClock.uptimeMillis();
        float from = dy < 0 ? 300 : 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, from + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, from + dy, 0));
    }
}
