/*
 * Tests the home screen's me tab and third tab. openTab builds a fresh HomeActivity, taps a tab,
 * and idles the main looper so the tab's content is attached. It keeps the controller and activity
 * in fields, so tests can check started intents and later destroy the screen. The me tab's rows
 * depend on the signed-in role: a branch admin gets 15 rows including branch management, a member
 * gets 14 with the later rows moved up one place, and a guest is refused on most rows. Other tests
 * cover the cache-clearing row with its confirm dialog, and the third tab's loading dialogs,
 * refresh, load-more, and leaving the screen mid-reload.
 */
package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.AboutActivity;
import com.mivonia.xinpartymember.activity.GroupManagerActivity;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.MienPageActivity;
import com.mivonia.xinpartymember.activity.ModifyPwdActivity;
import com.mivonia.xinpartymember.activity.MyFriendActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;
import com.mivonia.xinpartymember.model.MienGroupModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The me tab (FiveFragment) and the third tab of the home screen. */
public class MeTabTest extends BackendTestCase {

    /**
     * Set by openTab, and replaced with a new HomeActivity on each call.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    private ListView openTab(int tab, int listId) {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        home.findViewById(tab).performClick();
        // Runs the main-thread work queued by the tab click, so the tab's list is in place before
        // findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(listId);
    }

    @Test
    public void superAdminCardRowsAndDuesTile() {
        signIn(ZHAOLIU, GROUP1);
        ListView list = openTab(R.id.home_tab4, R.id.fragment_five_listview);
        // The admin layout has the card at 0, the dues tile at 1, branch management at 3, friends
        // at 8, a separator at 10, the cache row at 12 and about at 13.
        assertEquals(15, list.getAdapter().getCount());
        android.view.View card = rowView(list, 0);
        assertEquals("赵六(支部管理员)", textOf(card, R.id.fragment_five_item1_text_name));
        assertEquals(ZHAOLIU, textOf(card, R.id.fragment_five_item1_text_number));
        assertEquals("第一党支部", textOf(card, R.id.fragment_five_item1_text_dangzhibu));
        assertEquals("支部管理", rowText(list, 3, R.id.fragment_five_item2_text_title));

        clickRow(list, 3);
        assertEquals(GROUP1, assertStarted(home, GroupManagerActivity.class).getStringExtra("groupGuid"));
        clickRow(list, 8);
        assertStarted(home, MyFriendActivity.class);
        clickRow(list, 13);
        assertStarted(home, AboutActivity.class);
        clickRow(list, 10);  // the separator
        assertNull(shadowOf(home).getNextStartedActivity());

        android.view.View dues = rowView(list, 1);
        // The first dues cell carries a not-yet-available label and only answers with the same
        // toast.
        assertEquals("暂未开通", ((TextView) ((ViewGroup) dues.findViewById(R.id.fragment_five_item4_ly_1)).getChildAt(0)).getText());
        dues.findViewById(R.id.fragment_five_item4_ly_1).performClick();
        assertEquals("暂未开通", latestToast());
        dues.findViewById(R.id.fragment_five_item4_ly_2).performClick();
        // The second dues cell opens the payment screen with an empty order id.
        assertEquals("", assertStarted(home, PayDuesActivity.class).getStringExtra("orderGuid"));
    }

    @Test
    public void otherRolesShiftTheRowsAndGuestIsRefused() {
        signIn(ZHANGSAN, GROUP1);
        ListView list = openTab(R.id.home_tab4, R.id.fragment_five_listview);
        // The member layout has no branch management row, so about moves from 13 to 12, and row 2
        // opens the member's own branch page.
        assertEquals(14, list.getAdapter().getCount());
        assertEquals("张三", rowText(list, 0, R.id.fragment_five_item1_text_name));
        clickRow(list, 2);
        assertEquals(GROUP1, ((MienGroupModel) assertStarted(home, MienPageActivity.class).getSerializableExtra("miengroupmodel_data")).getGroupGuid());
        clickRow(list, 8);
        assertStarted(home, ModifyPwdActivity.class);
        clickRow(list, 12);
        assertStarted(home, AboutActivity.class);
        // the tab's view made anew lists each row once
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab3");
        // The me tab is found under the tag "home_tab3". commitNow runs the detach and the attach
        // at once, so the count below is read from the rebuilt view.
        home.getSupportFragmentManager().beginTransaction().detach(tab).attach(tab).commitNow();
        assertEquals(14, ((ListView) home.findViewById(R.id.fragment_five_listview)).getAdapter().getCount());

        // Signing in as the guest needs a new HomeActivity, which openTab builds.
        signIn(GUEST, GUEST_GROUP);
        list = openTab(R.id.home_tab4, R.id.fragment_five_listview);
        assertEquals("游客(游客)", rowText(list, 0, R.id.fragment_five_item1_text_name));
        // Each of these rows answers a guest with "游客无权访问" and starts no screen.
        for (int position : new int[]{0, 2, 3, 4, 6, 7, 8}) {
            clickRow(list, position);
            assertEquals("游客无权访问", latestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        // The title bar's edit button is refused to a guest too.
        home.findViewById(R.id.home_btn_edit).performClick();
        assertEquals("游客无权访问", latestToast());
    }

    @Test
    public void clearCacheShowsTheSizeAndClearsOnlyAfterYes() throws Exception {
        signIn(ZHAOLIU, GROUP1);
        ListView list = openTab(R.id.home_tab4, R.id.fragment_five_listview);
        File cached = new File(home.getCacheDir(), "image.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1500 bytes go into the cache dir: 1500 / 1024 ≈ 1.4648, shown with two decimals as
            // "1.46KB".
            out.write(new byte[1500]);
        }
        assertEquals("清空缓存", rowText(list, 12, R.id.fragment_five_item2_text_title));
        assertEquals("1.46KB", rowText(list, 12, R.id.fragment_five_item2_text_detail));

        clickRow(list, 12);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button must leave the file in place.
        assertTrue(cached.exists());

        clickRow(list, 12);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button deletes the cache, after which the row reads "0B".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("0B", rowText(list, 12, R.id.fragment_five_item2_text_detail));
    }

    @Test
    public void thirdTabShowsItsRowsAndRefreshesThem() throws InterruptedException {
        signIn(ZHANGSAN, GROUP1);
        ListView list = openTab(R.id.home_tab3, R.id.fragment_third_listView);
        PullToRefreshLayout pull = home.findViewById(R.id.fragment_third_pull);
        // The tab opens with a loading dialog, and the rows are read once it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(3, list.getAdapter().getCount());

        pullToRefresh(pull);
        Dialog refreshing = ShadowDialog.getLatestDialog();
        // Each refresh or load-more shows a new dialog, so each wait is tied to its own dialog.
        assertNotSame(loading, refreshing);
        waitFor(() -> !refreshing.isShowing());
        assertEquals(3, list.getAdapter().getCount());

        pullToLoadMore(pull);
        Dialog more = ShadowDialog.getLatestDialog();
        assertNotSame(refreshing, more);
        waitFor(() -> !more.isShowing());
        // Load-more adds nothing past the three rows.
        assertEquals(3, list.getAdapter().getCount());

        // the screen is left while a reload runs: the app does not crash
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array lets the lambda record the exception while staying effectively
        // final.
        Throwable[] crash = {null};
        // Uncaught exceptions on threads with no handler of their own reach this default handler,
        // which records them instead of letting them pass unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            pullToRefresh(pull);
            // The activity is destroyed while the refresh is still in flight.
            controller.pause().stop().destroy();
            // Gives the request time to finish, then runs the callbacks it posted to the main
            // thread against the destroyed screen.
            Thread.sleep(2500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restoring the handler stops this test's handler from catching exceptions in later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }
}
