package com.mivonia.xinpartymember.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.xinpartymember.BackendTestCase;

import org.robolectric.shadows.ShadowToast;

/**
 * Base of the me tab's and branch management's tests: the seed's people and a few view steps.
 */
public abstract class MeTestCase extends BackendTestCase {
    static final String GROUP1 = "10000000-0000-0000-0000-000000000001";
    static final String GUEST_GROUP = "00000000-0000-0000-0000-000000000000";
    /** 张三 (User), 李四 (Admin), 赵六 (SuperAdmin) of group 1; the guest */
    static final String ZHANGSAN = "13800000001", LISI = "13800000002", ZHAOLIU = "13800000004", GUEST = "13000000000";
    static final String ZHANGSAN_GUID = "20000000-0000-0000-0000-000000000001";

    /** Signs in, and forgets the home screen the login started. */
    static void signInAs(String mobile, String groupGuid) {
        signIn(mobile, groupGuid);
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The row view the list's adapter binds for position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity started next from activity, asserted to be of class type. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls list to its last row and drags it up: a pull for more. */
    static void pullUp(View pull, ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, 400, 20);
    }

    /** A finger drag over view from y0 to y1: down pulls refresh, up pulls load more. */
    static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
