package com.mivonia.xinpartymember.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;

import org.robolectric.Robolectric;

/** Shared steps of the news and learning tests. */
abstract class NewsAreaTestCase extends BackendTestCase {
    static final String GROUP1 = "10000000-0000-0000-0000-000000000001";
    static final String ZHANGSAN = "20000000-0000-0000-0000-000000000001";

    /** Signs 张三 in, taps a tile of the home page and returns the intent it started. */
    static Intent tapHomeTile(int id) {
        signIn("13800000001", GROUP1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(id) != null);
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A pull on the list's refresh layout: down (refresh) or up (load more). */
    static void pull(Activity activity, int layoutId, boolean down) {
        PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(layoutId);
        long now = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 300, 0));
        layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, down ? 600 : 0, 0));
    }

    /** The text of a view in row position of a list. */
    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
