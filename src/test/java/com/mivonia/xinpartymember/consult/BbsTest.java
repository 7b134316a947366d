package com.mivonia.xinpartymember.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

import backend.Store;

public class BbsTest extends ConsultTestCase {

    /** Job 6: posts newest first, five a page; a new post is stored and listed first. */
    @Test
    public void bbsListPagesAndANewPostIsListed() {
        signIn(ZHANG, GROUP1);
        BbsActivity bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
        ListView list = bbs.findViewById(R.id.activity_bbs_listview);
        waitFor(() -> rows(list) == 5);
        assertEquals("学习心得交流", text(list, 0, R.id.activity_bbs_item1_title));
        assertEquals("张三", text(list, 0, R.id.activity_bbs_item1_name));
        assertEquals("6", text(list, 0, R.id.activity_bbs_item1_commentCount));
        assertEquals("最后回帖:学习了", text(list, 0, R.id.activity_bbs_item1_lastcomment));
        pull(bbs.findViewById(R.id.activity_bbs_pullLayout), -300);
        waitFor(() -> rows(list) == 6);

        bbs.findViewById(R.id.title_btn_edit).performClick();
        DialogBbsAdd dialog = (DialogBbsAdd) ShadowDialog.getLatestDialog();
        dialog.getEditTextTitle().setText("主题党日安排");
        dialog.getEditTextContent().setText("本月主题党日在周五。");
        dialog.findViewById(R.id.dialog_bbs_add_submit).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> "主题党日安排".equals(text(list, 0, R.id.activity_bbs_item1_title)));
        assertEquals("0", text(list, 0, R.id.activity_bbs_item1_commentCount));
        assertEquals("20000000-0000-0000-0000-000000000001",
                server.store.find("bbs", "title", "主题党日安排").get("userGuid").getAsString());
    }

    /** Job 7: the post above its replies, five a page; a reply is stored, listed and the list screen refreshed. */
    @Test
    public void bbsDetailRepliesAndTellsTheListToRefresh() {
        signIn(ZHANG, GROUP1);
        ActivityController<BbsActivity> bbsController = Robolectric.buildActivity(BbsActivity.class).setup();
        ListView posts = bbsController.get().findViewById(R.id.activity_bbs_listview);
        waitFor(() -> rows(posts) == 5);
        posts.performItemClick(posts.getAdapter().getView(0, null, posts), 0, 0);
        bbsController.pause().stop();
        BbsInfoActivity info = next(bbsController.get(), BbsInfoActivity.class);
        assertEquals("学习心得交流，欢迎大家讨论。", ((TextView) info.findViewById(R.id.activity_bbs_info_content)).getText().toString());
        ListView replies = info.findViewById(R.id.activity_bbs_info_listview);
        waitFor(() -> rows(replies) == 5);
        assertEquals("说得好", text(replies, 0, R.id.activity_bbs_info_item1_title));
        assertEquals("李四", text(replies, 0, R.id.activity_bbs_info_item1_name));
        pull(info.findViewById(R.id.activity_bbs_info_pullLayout), -300);
        waitFor(() -> rows(replies) == 6);

        info.findViewById(R.id.activity_bbs_info_follew).performClick();
        DialogBbsDetailAdd dialog = (DialogBbsDetailAdd) ShadowDialog.getLatestDialog();
        dialog.getEditTextContent().setText("我也来说两句");
        dialog.findViewById(R.id.dialog_bbs_detail_add_submit).performClick();
        waitFor(() -> rows(replies) == 7);
        assertEquals("我也来说两句", text(replies, 6, R.id.activity_bbs_info_item1_title));
        assertEquals("7", ((TextView) info.findViewById(R.id.activity_bbs_info_commentcount)).getText().toString());

        bbsController.restart().start().resume();
        waitFor(() -> "7".equals(text(posts, 0, R.id.activity_bbs_item1_commentCount)));
        assertEquals("最后回帖:我也来说两句", text(posts, 0, R.id.activity_bbs_item1_lastcomment));
    }

    /** Empty title or content of a post, and an empty reply, are refused with their toasts; nothing is stored. */
    @Test
    public void emptyPostOrReplyIsRefused() {
        signIn(ZHANG, GROUP1);
        BbsActivity bbs = Robolectric.buildActivity(BbsActivity.class).setup().get();
        ListView list = bbs.findViewById(R.id.activity_bbs_listview);
        waitFor(() -> rows(list) == 5);
        bbs.findViewById(R.id.activity_bbs_btn).performClick();
        DialogBbsAdd dialog = (DialogBbsAdd) ShadowDialog.getLatestDialog();
        dialog.getEditTextContent().setText("只有内容");
        dialog.findViewById(R.id.dialog_bbs_add_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        dialog.getEditTextTitle().setText("只有标题");
        dialog.getEditTextContent().setText("  ");
        dialog.findViewById(R.id.dialog_bbs_add_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        list.performItemClick(null, 0, 0);
        BbsInfoActivity info = next(bbs, BbsInfoActivity.class);
        info.findViewById(R.id.title_btn_edit).performClick();
        DialogBbsDetailAdd reply = (DialogBbsDetailAdd) ShadowDialog.getLatestDialog();
        reply.findViewById(R.id.dialog_bbs_detail_add_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isShowing());
        assertEquals(6, server.store.table("bbs").size());
        assertEquals(6, server.store.table("bbsDetails").size());
    }

    /** The refresh broadcast makes the list reload once it is back in front; a reply to a removed post is refused. */
    @Test
    public void refreshBroadcastReloadsAndAReplyToARemovedPostFails() {
        signIn(ZHANG, GROUP1);
        ActivityController<BbsActivity> controller = Robolectric.buildActivity(BbsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.activity_bbs_listview);
        waitFor(() -> rows(list) == 5);
        JsonObject row = new JsonObject();
        row.addProperty("bbsGuid", Store.newGuid());
        row.addProperty("userGuid", "20000000-0000-0000-0000-000000000002");
        row.addProperty("title", "别处发的帖");
        row.addProperty("createDate", Store.now());
        server.store.table("bbs").add(row);
        controller.pause();
        controller.get().sendBroadcast(new Intent("BROADCAST_ACTION_BBS_REFRESH"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        waitFor(() -> "别处发的帖".equals(text(list, 0, R.id.activity_bbs_item1_title)));
        assertEquals("李四", text(list, 0, R.id.activity_bbs_item1_name));

        list.performItemClick(null, 1, 1);
        BbsInfoActivity info = next(controller.get(), BbsInfoActivity.class);
        waitFor(() -> rows(info.findViewById(R.id.activity_bbs_info_listview)) == 5);
        server.store.delete("bbs", "title", "学习心得交流");
        info.findViewById(R.id.title_btn_edit).performClick();
        DialogBbsDetailAdd reply = (DialogBbsDetailAdd) ShadowDialog.getLatestDialog();
        reply.getEditTextContent().setText("还在吗");
        reply.findViewById(R.id.dialog_bbs_detail_add_submit).performClick();
        waitFor(() -> "跟帖失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, server.store.find("bbsDetails", "content", "还在吗"));
    }
}
