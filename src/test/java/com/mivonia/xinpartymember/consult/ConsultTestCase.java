package com.mivonia.xinpartymember.consult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.BackendTestCase;

import org.robolectric.Robolectric;

/** Helpers of the consult and discussion tests: rows as shown, the pull gesture, the next screen. */
abstract class ConsultTestCase extends BackendTestCase {
    static final String ZHANG = "13800000001";
    static final String GROUP1 = "10000000-0000-0000-0000-000000000001";

    /** The text of one view of a list row, as the list's adapter draws it. */
    static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount();
    }

    /** A finger drag on the pull layout: dy < 0 pulls up (load more), dy > 0 pulls down (refresh). */
    static void pull(PullToRefreshLayout layout, float dy) {
        if (dy < 0 && layout.getChildAt(0) instanceof ListView) {
            // scrolled to the end first, as a finger would
            ListView list = (ListView) layout.getChildAt(0);
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? 200 : 200 + dy, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Builds the activity that from asked to start. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
