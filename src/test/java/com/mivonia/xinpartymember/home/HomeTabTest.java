/*
 * Tests the home tab of HomeActivity against the test backend's in-memory store. Each test signs a
 * user in through home(), runs the main looper so the task and banner requests are answered, and
 * reads the list back through rows(), which turns every adapter row into a string. Tests change
 * server.store between loads and start reloads by pull, broadcast or pause and resume, then check
 * what the list shows. The banner, tile and phone tests click row views and check the Intent or
 * toast that follows.
 */
package com.mivonia.xinpartymember.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ActivityActivity;
import com.mivonia.xinpartymember.activity.AdInfoActivity;
import com.mivonia.xinpartymember.activity.CourseActivity;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.MienGroupActivity;
import com.mivonia.xinpartymember.activity.NewsActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;
import com.mivonia.xinpartymember.activity.WebviewActivity;
import com.mivonia.xinpartymember.adapter.FirstAdapter;
import com.mivonia.xinpartymember.model.FirstListViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HomeTabTest extends HomeTestCase {
    private static JsonObject task(String id, String assignee, String createTime) {
        JsonObject task = new JsonObject();
        task.addProperty("id", id);
        task.addProperty("name", "入党认证审批");
        task.addProperty("processDefinitionId", "authentication:1:2500");
        task.addProperty("groupGuid", GROUP1);
        task.addProperty("assignee", assignee);
        task.addProperty("createTime", createTime);
        task.addProperty("parame", "{\"apply\":\"20000002-0000-0000-0000-000000000001\",\"title\":\"申请" + id + "\"}");
        return task;
    }

    @Test
    public void homeTabShowsAdsTilesAndTasksAndRefreshesOnPull() {
        ActivityController<HomeActivity> home = home(LISI);
        // Seven rows can exist before the banner has a title, because the banner is requested
        // later than the tasks, so the wait also needs row 0 to read more than "banner ".
        waitFor(() -> rows(home).size() == 7 && !rows(home).get(0).equals("banner "));
        // The rows are the banner, the tiles, the separator "-", the to-do header with its one
        // task, and the to-claim header with its one task.
        assertEquals(Arrays.asList("banner 社区开展主题党日活动", "tiles", "-",
                "待办事项", "入党认证审批(认证审批) / 周八申请入党认证",
                "待认领", "入党认证审批(认证审批认领) / 孙七申请入党认证"), rows(home));
        // the published ads of the group asked for, newest first
        assertEquals(Arrays.asList("/news/info?newsGuid=61000000-0000-0000-0000-000000000001", "https://www.example.com/study"),
                ((FirstAdapter) list(home).getAdapter()).contentUrls);

        // With 2602 left out, the refresh goes from 7 to 8 rows, and 2601 lands at index 6,
        // directly under the 待认领 header at 5.
        server.store.table("tasks").add(task("2601", "", "2018-06-01 10:00:00"));
        // a task to claim that names no applicant is not listed: a tap could open nothing
        JsonObject noApplicant = task("2602", "", "2018-06-02 10:00:00");
        noApplicant.addProperty("parame", "null");
        server.store.table("tasks").add(noApplicant);
        // Status 1 publishes this ad, so after the pull the banner has three content URLs instead
        // of two.
        server.store.find("ads", "adGuid", "30000002-0000-0000-0000-000000000003").addProperty("status", 1);
        pullToRefresh(home.get().findViewById(R.id.fragment_first_pull));
        // Three hundred milliseconds covers the banner request, which is sent after the task
        // request.
        advance(300);
        // Both reloads must be done: the tasks give 8 rows and the banner gives 3 URLs.
        waitFor(() -> rows(home).size() == 8 && ((FirstAdapter) list(home).getAdapter()).contentUrls.size() == 3);
        assertEquals("入党认证审批(认证审批认领) / 申请2601", rows(home).get(6));
        // the pull reloads the banner: the ad published meanwhile shows, each ad once
        assertEquals("banner 七一活动预告（草稿）", rows(home).get(0));
        assertEquals(Arrays.asList("https://www.example.com/draft", "/news/info?newsGuid=61000000-0000-0000-0000-000000000001",
                "https://www.example.com/study"), ((FirstAdapter) list(home).getAdapter()).contentUrls);
    }

    @Test
    public void loadMoreShowsTheNextPageOfTasks() {
        // 李四 gets 100 open tasks: a page holds 99
        for (int i = 0; i < 99; i++) {
            // The createTime comes from the index, so i = 0 gives "10:00:00" and i = 75 gives
            // "10:01:15". That makes task 270 the oldest, and it is the one left for page two.
            server.store.table("tasks").add(task("27" + i, LISI_GUID, String.format("2018-01-01 10:%02d:%02d", i / 60, i % 60)));
        }
        ActivityController<HomeActivity> home = home(LISI);
        // 105 rows: 3 fixed rows, the to-do header, one full page of 99 tasks, then the to-claim
        // header and its task.
        waitFor(() -> rows(home).size() == 3 + 1 + 99 + 2);
        pullToLoadMore(home.get().findViewById(R.id.fragment_first_pull));
        // the next page replaces the rows: the oldest task, then the tasks to claim again
        waitFor(() -> rows(home).size() == 3 + 2 + 2);
        // Index 4 is the only task on page two, 270, right after the 3 fixed rows and the header.
        assertEquals("入党认证审批(认证审批) / 申请270", rows(home).get(4));
        assertEquals("待认领", rows(home).get(5));
    }

    @Test
    public void twoReloadsAtOnceListEachTaskOnce() {
        ActivityController<HomeActivity> home = home(LISI);
        waitFor(() -> rows(home).size() == 7 && !rows(home).get(0).equals("banner "));
        // A one-element array lets the anonymous observer increment a count that the test then
        // reads.
        int[] changes = {0};
        list(home).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        home.get().sendBroadcast(new Intent("BROADCAST_ACTION_REFRESH"));
        // Idling for zero milliseconds runs the work the broadcast queued on the main looper
        // without moving the clock.
        advance(0);
        // the backend holds both requests: the reload on resume and a pull to refresh
        synchronized (server.store) {
            home.pause().resume();
            pullToRefresh(home.get().findViewById(R.id.fragment_first_pull));
        }
        // the pull empties the list at once: the tasks to do change it 1 + 2 times, those to claim 1 + 1
        waitFor(() -> changes[0] == 5);
        // A single 待认领 header and the same 7 rows as before show that the overlapping reloads did
        // not append their results twice.
        assertEquals(1, Collections.frequency(rows(home), "待认领"));
        assertEquals(7, rows(home).size());
    }

    @Test
    public void unreachableBackendLeavesTheFixedRows() throws Exception {
        ActivityController<HomeActivity> home;
        signIn(LISI, GROUP1);
        goOffline();
        // Built directly instead of through home(), because the backend has to be offline between
        // sign-in and setup.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        advance(300);
        // The wait needs at least three failure toasts, so the loads have failed and are no longer
        // pending.
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() >= 3);
        // Only the fixed rows are left, and the banner row has no title.
        assertEquals(Arrays.asList("banner ", "tiles", "-"), rows(home));
    }

    @Test
    public void bannerTapOpensTheAdOrItsPage() {
        ActivityController<HomeActivity> home = home(LISI);
        waitFor(() -> !rows(home).get(0).equals("banner "));
        String body = "<p style=\"color:#c00\">出席率100%</p>";
        // The body is stored after the home list loaded, so the WebView can only show it if the
        // info screen reads the news item when it opens.
        server.store.find("news", "newsGuid", "61000000-0000-0000-0000-000000000001").addProperty("content", body);
        rowView(list(home), 0).findViewById(R.id.fragment_first_item1_banner).performClick();
        AdInfoActivity info = openStarted(home.get(), AdInfoActivity.class);
        assertEquals("社区开展主题党日活动", textOf(info, R.id.title_textView));
        assertEquals("2018-05-02", textOf(info, R.id.activity_ad_info_date));
        // the news body loads as written, '#' and '%' too
        WebView web = info.findViewById(R.id.activity_ad_info_webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(body, shadowOf(web).getLastLoadDataWithBaseURL().data);

        // a content that names no news item opens as a web page
        ((FirstAdapter) list(home).getAdapter()).OnBannerClick(1);
        Intent page = assertStarted(home.get(), WebviewActivity.class);
        assertEquals("https://www.example.com/study", page.getStringExtra("extra_url"));
        assertEquals("党员学习平台", page.getStringExtra("extra_title"));
    }

    /**
     * The tiles are always the second adapter row.
     */
    private static View tiles(ActivityController<HomeActivity> home) {
        return rowView(list(home), 1);
    }

    @Test
    public void tilesOpenTheirScreens() {
        ActivityController<HomeActivity> home = home(ZHANGSAN);
        View tiles = tiles(home);
        List<Class<?>> screens = Arrays.asList(NewsActivity.class, CourseActivity.class, ActivityActivity.class,
                MienGroupActivity.class, PayDuesActivity.class);
        int[] ids = {R.id.fragment_first_item3_img_1, R.id.fragment_first_item3_img_2, R.id.fragment_first_item3_img_3,
                R.id.fragment_first_item3_img_4, R.id.fragment_first_item3_img_5};
        for (int i = 0; i < ids.length; i++) {
            // each tile shows its word under its art
            View tile = tiles.findViewById(ids[i]);
            // The text view beside each tile image, the second child of its parent, must match the
            // image's content description.
            assertEquals(tile.getContentDescription(), ((TextView) ((ViewGroup) tile.getParent()).getChildAt(1)).getText());
            tile.performClick();
            assertStarted(home.get(), screens.get(i));
        }
        // The sixth tile opens no screen, it only shows a toast.
        tiles.findViewById(R.id.fragment_first_item3_img_6).performClick();
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestIsRefusedTheMemberTiles() {
        ActivityController<HomeActivity> home = home(GUEST);
        View tiles = tiles(home);
        for (int id : new int[]{R.id.fragment_first_item3_img_4, R.id.fragment_first_item3_img_5, R.id.fragment_first_item3_img_6}) {
            // Clearing toasts before each click makes sure the assertion sees the toast from this
            // click, not the previous one.
            ShadowToast.reset();
            tiles.findViewById(id).performClick();
            assertEquals("游客无权访问", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home.get()).getNextStartedActivity());
        }
        // Tile 1, the news screen, is still open to a guest.
        tiles.findViewById(R.id.fragment_first_item3_img_1).performClick();
        assertStarted(home.get(), NewsActivity.class);
    }

    @Test
    public void phoneTileCallsOnlyWithThePermission() {
        ActivityController<HomeActivity> home = home(ZHANGSAN);
        ListView list = list(home);
        // A standalone adapter holding one model of type 1 produces the phone row, which the
        // signed-in home list may not contain.
        FirstAdapter adapter = new FirstAdapter(home.get(), Collections.singletonList(new FirstListViewModel(1, null)));
        View phone = adapter.getView(0, null, list).findViewById(R.id.fragment_first_item2_imageView);
        phone.performClick();
        // Without CALL_PHONE the tap only shows a toast and starts nothing.
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // Once the permission is granted, the same view starts ACTION_CALL with the number as a
        // tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        Intent call = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }
}
