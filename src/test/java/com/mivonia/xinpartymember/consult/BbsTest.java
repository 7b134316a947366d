/*
 * Robolectric tests cover the forum list and post-detail screens against the test backend's store.
 * Each test signs in as ZHANGSAN in GROUP1 and waits for the first page of five rows, since
 * loading is asynchronous. It then fills the add dialogs through their edit fields and submit
 * buttons and checks both the shown rows and the "bbs" and "bbsDetails" tables in server.store.
 * The reply test keeps the list activity's controller so it can stop the list and later restart
 * it, which shows the list reloads after a reply.
 */
package com.mivonia.xinpartymember.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.BbsActivity;
import com.mivonia.xinpartymember.activity.BbsInfoActivity;
import com.mivonia.xinpartymember.diy.DialogBbsAdd;
import com.mivonia.xinpartymember.diy.DialogBbsDetailAdd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BbsTest extends BackendTestCase {

    /** Job 6: posts newest first, five a page; a new post is stored and listed first. */
    @Test
    public void bbsListPagesAndANewPostIsListed() {
        signIn(ZHANGSAN, GROUP1);
        BbsActivity bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
        ListView list = bbs.findViewById(R.id.activity_bbs_listview);
        // Five rows is one full page; the sixth post in the store only appears after a load-more.
        waitFor(() -> rowCount(list) == 5);
        assertEquals("学习心得交流", rowText(list, 0, R.id.activity_bbs_item1_title));
        assertEquals("张三", rowText(list, 0, R.id.activity_bbs_item1_name));
        assertEquals("6", rowText(list, 0, R.id.activity_bbs_item1_commentCount));
        assertEquals("最后回帖:学习了", rowText(list, 0, R.id.activity_bbs_item1_lastcomment));
        pullToLoadMore(bbs.findViewById(R.id.activity_bbs_pullLayout));
        waitFor(() -> rowCount(list) == 6);

        bbs.findViewById(R.id.title_btn_edit).performClick();
        // The add dialog is not held by the activity in a reachable way, so the latest shown
        // dialog is taken and cast.
        DialogBbsAdd dialog = (DialogBbsAdd) ShadowDialog.getLatestDialog();
        dialog.getEditTextTitle().setText("主题党日安排");
        dialog.getEditTextContent().setText("本月主题党日在周五。");
        dialog.findViewById(R.id.dialog_bbs_add_submit).performClick();
        // The dialog closes as soon as the input passes, before the server answers.
        assertFalse(dialog.isShowing());
        // The new post moves to the top once the list reloads, with zero comments.
        waitFor(() -> "主题党日安排".equals(rowText(list, 0, R.id.activity_bbs_item1_title)));
        assertEquals("0", rowText(list, 0, R.id.activity_bbs_item1_commentCount));
        // The post is stored under the signed-in user's guid.
        assertEquals("20000000-0000-0000-0000-000000000001",
                server.store.find("bbs", "title", "主题党日安排").get("userGuid").getAsString());
    }

    /**
     * Job 7: the post above its replies, five a page; a reply is stored, listed and the list screen refreshed. The reply
     * ends in a "\\u" with fewer than four characters after it, which both lists show as typed.
     */
    @Test
    public void bbsDetailRepliesAndTellsTheListToRefresh() {
        signIn(ZHANGSAN, GROUP1);
        // The controller is kept so the list activity can be paused, stopped and later restarted,
        // the path that refreshes its rows.
        ActivityController<BbsActivity> bbsController = Robolectric.buildActivity(BbsActivity.class).setup();
        ListView posts = bbsController.get().findViewById(R.id.activity_bbs_listview);
        waitFor(() -> rowCount(posts) == 5);
        clickRow(posts, 0);
        // Stopping the list before opening the detail matches leaving the screen, so the later
        // restart counts as a return.
        bbsController.pause().stop();
        BbsInfoActivity info = openStarted(bbsController.get(), BbsInfoActivity.class);
        assertEquals("学习心得交流，欢迎大家讨论。", textOf(info, R.id.activity_bbs_info_content));
        ListView replies = info.findViewById(R.id.activity_bbs_info_listview);
        waitFor(() -> rowCount(replies) == 5);
        assertEquals("说得好", rowText(replies, 0, R.id.activity_bbs_info_item1_title));
        assertEquals("李四", rowText(replies, 0, R.id.activity_bbs_info_item1_name));
        pullToLoadMore(info.findViewById(R.id.activity_bbs_info_pullLayout));
        waitFor(() -> rowCount(replies) == 6);

        info.findViewById(R.id.activity_bbs_info_follew).performClick();
        DialogBbsDetailAdd dialog = (DialogBbsDetailAdd) ShadowDialog.getLatestDialog();
        dialog.getEditTextContent().setText("资料在D:\\u盘");
        dialog.findViewById(R.id.dialog_bbs_detail_add_submit).performClick();
        // The reply is appended after the six loaded replies, so it lands at index 6, and the
        // header count becomes 7.
        waitFor(() -> rowCount(replies) == 7);
        assertEquals("资料在D:\\u盘", rowText(replies, 6, R.id.activity_bbs_info_item1_title));
        assertEquals("7", textOf(info, R.id.activity_bbs_info_commentcount));

        // Walking the stopped activity back through restart, start and resume makes the list
        // reload, so the first post shows the new count and last reply.
        bbsController.restart().start().resume();
        waitFor(() -> "7".equals(rowText(posts, 0, R.id.activity_bbs_item1_commentCount)));
        assertEquals("最后回帖:资料在D:\\u盘", rowText(posts, 0, R.id.activity_bbs_item1_lastcomment));
    }

    /** Empty title or content of a post, and an empty reply, are refused with their toasts; nothing is stored. */
    @Test
    public void emptyPostOrReplyIsRefused() {
        signIn(ZHANGSAN, GROUP1);
        BbsActivity bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
        ListView list = bbs.findViewById(R.id.activity_bbs_listview);
        waitFor(() -> rowCount(list) == 5);
        // This button opens the same add dialog as the title edit button used in the first test.
        bbs.findViewById(R.id.activity_bbs_btn).performClick();
        DialogBbsAdd dialog = (DialogBbsAdd) ShadowDialog.getLatestDialog();
        dialog.getEditTextContent().setText("只有内容");
        dialog.findViewById(R.id.dialog_bbs_add_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        dialog.getEditTextTitle().setText("只有标题");
        // Content made only of spaces is refused like empty content, and the dialog stays open.
        dialog.getEditTextContent().setText("  ");
        dialog.findViewById(R.id.dialog_bbs_add_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        clickRow(list, 0);
        BbsInfoActivity info = openStarted(bbs, BbsInfoActivity.class);
        // On the detail screen the title edit button opens the reply dialog, as the follow button
        // does in the previous test.
        info.findViewById(R.id.title_btn_edit).performClick();
        DialogBbsDetailAdd reply = (DialogBbsDetailAdd) ShadowDialog.getLatestDialog();
        reply.findViewById(R.id.dialog_bbs_detail_add_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isShowing());
        // Both tables still hold their six seeded rows, so none of the refused submits wrote
        // anything.
        assertEquals(6, server.store.table("bbs").size());
        assertEquals(6, server.store.table("bbsDetails").size());
    }

    /** A reply to a post removed meanwhile is refused and nothing is stored. */
    @Test
    public void aReplyToARemovedPostFails() {
        signIn(ZHANGSAN, GROUP1);
        BbsActivity bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
        ListView list = bbs.findViewById(R.id.activity_bbs_listview);
        waitFor(() -> rowCount(list) == 5);
        clickRow(list, 0);
        BbsInfoActivity info = openStarted(bbs, BbsInfoActivity.class);
        waitFor(() -> rowCount(info.findViewById(R.id.activity_bbs_info_listview)) == 5);
        // The post is deleted after its detail has loaded, so the screen still shows it when the
        // reply is sent.
        server.store.delete("bbs", "title", "学习心得交流");
        info.findViewById(R.id.title_btn_edit).performClick();
        DialogBbsDetailAdd reply = (DialogBbsDetailAdd) ShadowDialog.getLatestDialog();
        reply.getEditTextContent().setText("还在吗");
        reply.findViewById(R.id.dialog_bbs_detail_add_submit).performClick();
        waitFor(() -> "跟帖失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed reply leaves no row with its content in bbsDetails.
        assertEquals(null, server.store.find("bbsDetails", "content", "还在吗"));
    }
}
