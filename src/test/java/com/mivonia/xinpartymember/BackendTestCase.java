package com.mivonia.xinpartymember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.httpHelper.XNLoginHelper;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * Base of the app's tests: the backend stand-in runs in this JVM on a free loopback port, is reset
 * to its seed data before each test, and the app is pointed at it through its own key_ip setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
    /** The seed's first branch and the guests' group. */
    protected static final String GROUP1 = "10000000-0000-0000-0000-000000000001", GUEST_GROUP = "00000000-0000-0000-0000-000000000000";
    /** Mobiles of 张三 (User), 李四 (Admin), 赵六 (SuperAdmin) of group 1, and of the guest. */
    protected static final String ZHANGSAN = "13800000001", LISI = "13800000002", ZHAOLIU = "13800000004", GUEST = "13000000000";
    protected static final String ZHANGSAN_GUID = "20000000-0000-0000-0000-000000000001", LISI_GUID = "20000000-0000-0000-0000-000000000002";
    protected static StandInServer server;

    @Before
    public void pointAppAtBackend() throws Exception {
        if (server == null) {
            server = new StandInServer(new File("stubs/backend/seed"));
            server.start(0);
        }
        server.store.reset();
        XNUserInfo.getInstance().setUserInfo(null);
        SpUtils.putString(RuntimeEnvironment.getApplication(), "key_ip", server.url());
        Api.update();
    }

    /** Replies still on their way belong to this test: they are run before the next test resets the app. */
    @After
    public void runLateReplies() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 200) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(5);
        }
    }

    /** Points the app at a port no one listens on: its requests fail as they do offline. */
    protected static void goOffline() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            SpUtils.putString(RuntimeEnvironment.getApplication(), "key_ip", "http://127.0.0.1:" + closed.getLocalPort());
        }
        Api.update();
    }

    /** Runs the main looper until the condition holds (replies come from other threads), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in through the app's own login helper, as LoginActivity does (password 123456); the screen
     * the login starts is left out of the started activities.
     */
    protected static void signIn(String mobile, String groupGuid) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new XNLoginHelper().login(activity, mobile, "123456", groupGuid, model -> { });
        waitFor(activity::isFinishing);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Signs 张三 in, opens the home screen and taps its tile; returns the home screen. */
    protected static Activity tapHomeTile(int tileId) {
        signIn(ZHANGSAN, GROUP1);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(tileId) != null);
        home.findViewById(tileId).performClick();
        return home;
    }

    /** The next activity that from started, asserted to be screen; returns its intent. */
    protected static Intent assertStarted(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the activity that from started next, asserted to be screen. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, assertStarted(from, screen)).setup().get();
    }

    /** The text of the text view id under parent. */
    protected static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the text view id of activity. */
    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int rowCount(ListView list) {
        return list.getAdapter().getCount();
    }

    /** The row view the list's adapter draws for position. */
    protected static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of the text view id in row position of list, as its adapter draws it. */
    protected static String rowText(ListView list, int position, int id) {
        return textOf(rowView(list, position), id);
    }

    /** A tap on row position of list. */
    protected static void clickRow(ListView list, int position) {
        list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, once the main looper has run. */
    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A finger drags the list of a pull-to-refresh layout down at its top: a refresh. */
    protected static void pullToRefresh(View pullLayout) {
        pull(pullLayout, 300);
    }

    /** A finger drags the list of a pull-to-refresh layout up at its end: a load of more rows. */
    protected static void pullToLoadMore(View pullLayout) {
        pull(pullLayout, -300);
    }

    /** Pulls up and waits for the reply: the screen's loading dialog is shown and closed again. */
    protected static void pullToLoadMoreAndWait(View pullLayout) {
        Dialog before = ShadowDialog.getLatestDialog();
        pullToLoadMore(pullLayout);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Scrolls the layout's list to the end it is pulled from, then drags by dy (down when positive). */
    private static void pull(View pullLayout, float dy) {
        View child = ((ViewGroup) pullLayout).getChildAt(0);
        if (child instanceof AbsListView) {
            AbsListView list = (AbsListView) child;
            list.setSelection(dy > 0 ? 0 : Math.max(0, list.getCount() - 1));
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        long t = SystemClock.uptimeMillis();
        float from = 300;
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, from + dy, 0));
        pullLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, from + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
