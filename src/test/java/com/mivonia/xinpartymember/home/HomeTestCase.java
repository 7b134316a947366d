package com.mivonia.xinpartymember.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.model.FirstListViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab's tests: the home screen of a signed-in user and its list rows as shown. */
abstract class HomeTestCase extends BackendTestCase {
    static final String GROUP1 = "10000000-0000-0000-0000-000000000001";
    static final String GUEST_GROUP = "00000000-0000-0000-0000-000000000000";
    /** 李四, admin of group 1; 张三, member of group 1; 赵六, super admin of group 1 */
    static final String LISI = "13800000002", ZHANGSAN = "13800000001", ZHAOLIU = "13800000004";

    /** Signs in; the screen the login opens is left out of the started activities. */
    static void signedIn(String mobile) {
        signIn(mobile, mobile.equals("13000000000") ? GUEST_GROUP : GROUP1);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Signs in and opens the home screen; its first tab is shown. */
    static ActivityController<HomeActivity> home(String mobile) {
        signedIn(mobile);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        advance(300); // the banner is asked for 200 ms after the tasks
        return controller;
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ListView list(ActivityController<HomeActivity> home) {
        return home.get().findViewById(R.id.fragment_first_listview);
    }

    /** Each row as the user sees it: the banner's title, the tiles, a section title, a task's title / detail. */
    static List<String> rows(ActivityController<HomeActivity> home) {
        ListView list = list(home);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            switch (((FirstListViewModel) list.getAdapter().getItem(i)).getType()) {
                case 0:
                    rows.add("banner " + text(view));
                    break;
                case 2:
                    rows.add("tiles");
                    break;
                case 4:
                    rows.add("-");
                    break;
                case 5:
                    rows.add(text(view.findViewById(R.id.fragment_first_item6_note)));
                    break;
                default:
                    rows.add(text(view.findViewById(R.id.fragment_first_item4_textview_title)) + " / "
                            + text(view.findViewById(R.id.fragment_first_item4_textview_detail)));
            }
        }
        return rows;
    }

    /** The texts of the visible text views under view, joined by "|". */
    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) s.append(s.length() > 0 ? "|" : "").append(t);
            }
        }
        return s.toString();
    }

    /** Taps row position of the home list. */
    static void tapRow(ActivityController<HomeActivity> home, int position) {
        ListView list = list(home);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A pull by dy pixels on the home list: down (dy > 0) refreshes, up loads more. */
    static void pull(ActivityController<HomeActivity> home, float dy) {
        PullToRefreshLayout layout = home.get().findViewById(R.id.fragment_first_pull);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 100, action == MotionEvent.ACTION_DOWN ? 400 : 400 + dy, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
