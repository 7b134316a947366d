/*
 * Checks the branch members screen, which is opened with a branch id and a title in its extras. It
 * lists six members with masked mobile numbers, and a tap on a member opens a chat only while the
 * chat client is logged in. A second test takes the backend offline and expects a failed refresh
 * to close its loading dialogs and empty the list. The chat client is a shared singleton, so the
 * login made in one test is undone after each test.
 */
package com.mivonia.xinpartymember.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ZhibuInfoActivity;
import com.mivonia.xinpartymember.chat.ui.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The members of a branch, and the chat a tap opens. */
public class ZhibuInfoTest extends BackendTestCase {

    @After
    public void signOutOfChat() {
        // Logs the shared chat client out, so that a login made by one test does not make another
        // test's tap open a chat.
        EMClient.getInstance().logout();
    }

    @Test
    public void membersListedAndATapOpensTheChatWhenSignedIn() {
        Intent intent = new Intent().putExtra("extra_groupGuid", BranchTest.GROUP4).putExtra("extra_title", "第四党支部");
        ZhibuInfoActivity activity = Robolectric.buildActivity(ZhibuInfoActivity.class, intent).setup().get();
        assertEquals("第四党支部", textOf(activity, R.id.title_textView));
        ListView list = activity.findViewById(R.id.activity_zhibu_info_listview);
        // Six members make up the whole branch. The load-more below leaves six rows, and a refresh
        // reloads the same six.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("杨帆", rowText(list, 0, R.id.activity_zhibu_info_item1_textview_name));
        assertEquals("138****3031", rowText(list, 0, R.id.activity_zhibu_info_item1_textview_mobile));
        assertEquals("何平", rowText(list, 5, R.id.activity_zhibu_info_item1_textview_name));
        pullToLoadMoreAndWait(activity.findViewById(R.id.activity_zhibu_info_pull));
        assertEquals(6, list.getAdapter().getCount());
        pullToRefresh(activity.findViewById(R.id.activity_zhibu_info_pull));
        waitFor(() -> list.getAdapter().getCount() == 6);

        // No chat login has happened yet, so the tap only shows "未登录聊天服务器" and starts nothing.
        clickRow(list, 0);
        assertEquals("未登录聊天服务器", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After this login, tapping row 1 opens the chat and passes that row's member's chat id as
        // "userId".
        EMClient.getInstance().login("mivonia_easemob_13800003032");
        clickRow(list, 1);
        assertEquals("mivonia_easemob_13800003032", assertStarted(activity, ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void aFailedRefreshClosesItsLoadingDialogAndLeavesAnEmptyList() throws Exception {
        ZhibuInfoActivity activity = Robolectric.buildActivity(ZhibuInfoActivity.class,
                new Intent().putExtra("extra_groupGuid", BranchTest.GROUP4)).setup().get();
        ListView list = activity.findViewById(R.id.activity_zhibu_info_listview);
        waitFor(() -> list.getAdapter().getCount() == 6);
        goOffline();
        // Keeping the dialog that was shown before the refresh lets the wait tell a new loading
        // dialog from the old one.
        Dialog before = ShadowDialog.getLatestDialog();
        pullToRefresh(activity.findViewById(R.id.activity_zhibu_info_pull));
        // Waits until a newer dialog exists and has closed, which means the failed refresh has run
        // its course.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // the list itself was told that its rows are gone
        assertEquals(0, list.getCount());
    }
}
