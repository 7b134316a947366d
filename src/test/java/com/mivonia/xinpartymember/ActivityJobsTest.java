/*
 * Drives the activity screens under Robolectric against a server whose store the tests read and
 * edit, asserting what the lists, the detail screen, the sign-up button and the QR scan show. Each
 * test reaches a screen the way a user does, through a home tile, a me-tab row or a list row,
 * builds the started activity from the intent that was fired, and waits on conditions that the
 * asynchronous replies must meet. The helpers at the end open the group list, click a row, read
 * titles and counts, look up sign-up rows in the store, and paint QR codes into camera frames.
 */
package com.mivonia.xinpartymember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.activity.ActivityActivity;
import com.mivonia.xinpartymember.activity.ActivityInfoActivity;
import com.mivonia.xinpartymember.fragment.FiveFragment;
import com.mivonia.xinpartymember.model.ActivityModel;
import com.mivonia.xinpartymember.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The activity (event) jobs: the lists, the detail, sign-up and cancel, and the QR sign-in.
 */
public class ActivityJobsTest extends BackendTestCase {
    @Test
    public void homeTileListsTheGroupsActivitiesPagedAndRefreshes() {
        // The home tile passes extra_data 0 for the group's list; the me-tab row in a later test
        // passes 1 for the user's own list.
        Intent intent = assertStarted(tapHomeTile(R.id.fragment_first_item3_img_3), ActivityActivity.class);
        assertEquals(0, intent.getIntExtra("extra_data", -1));
        ActivityActivity screen = Robolectric.buildActivity(ActivityActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.acitvity_activity_listview);
        PullToRefreshLayout pull = screen.findViewById(R.id.acitvity_activity_pull);

        waitFor(() -> list.getAdapter().getCount() == 5);
        // Titles are compared as one joined string, so both content and order must match.
        assertEquals("[七一建党节主题党日, 社区志愿服务, 党史知识竞赛, 红色教育基地参观, 重温入党誓词]", titles(list).toString());
        pullToLoadMore(pull);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // only published activities of the group: neither the draft nor group 1's own
        assertEquals("义务植树", titles(list).get(5));

        // the short page 2 is asked again on the next pull up: a newly published one joins, none twice
        JsonObject added = server.store.find("activities", "activityGuid", "a5000000-0000-0000-0000-000000000006").deepCopy();
        // deepCopy keeps the new row from sharing JSON objects with activity 6, so the changes
        // below leave that row as it was; the higher sort value is expected to place it after the
        // others.
        added.addProperty("activityGuid", "a5000000-0000-0000-0000-000000000099");
        added.addProperty("name", "新发布的活动");
        added.addProperty("sort", 9);
        server.store.table("activities").add(added);
        pullToLoadMore(pull);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // A set drops repeated titles, so its size equals the row count only when every title is
        // distinct.
        assertEquals(7, new HashSet<>(titles(list)).size());
        assertEquals("新发布的活动", titles(list).get(6));

        pullToRefresh(pull);
        // Only five rows remain although the store now holds one more published activity, so a
        // refresh replaces the list with page 1 instead of appending to it.
        waitFor(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void detailShowsThePassedModelThenTheServersDetailsStatusAndSignUps() {
        signIn(ZHANGSAN, GROUP1);
        ActivityActivity screen = groupList();
        // The address changes only in the store after the list has loaded, so the row's model
        // still holds the old address and the two sources can be told apart on screen.
        server.store.find("activities", "activityGuid", "a5000000-0000-0000-0000-000000000001").addProperty("address", "党群服务中心二楼");
        ActivityInfoActivity info;
        // the stand-in answers nothing while the test holds its store: the passed model alone shows
        synchronized (server.store) {
            // While the store is locked, only the model taken from the list row can have filled
            // the screen, which is why the old address is expected.
            info = open(screen, 0);
            assertEquals("七一建党节主题党日", textOf(info, R.id.activity_info_title));
            assertEquals("地点:社区党群服务中心", textOf(info, R.id.activity_info_address));
        }
        TextView address = info.findViewById(R.id.activity_info_address);
        Button sign = info.findViewById(R.id.activity_info_btn_sign);
        assertEquals(View.INVISIBLE, sign.getVisibility());

        // The count reads as signed-up over limit, here one of thirty, and the button only becomes
        // visible once the status reply has arrived.
        waitFor(() -> sign.getVisibility() == View.VISIBLE && "报名人数:(1/30)".equals(signCount(info)));
        assertEquals("地点:党群服务中心二楼", address.getText().toString());
        assertEquals("我要报名", sign.getText().toString());
        // The scan button (title_btn_edit) appears only after the user has signed up, as a later
        // test shows, so it stays hidden while the button still offers sign-up.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.title_btn_edit).getVisibility());
        assertEquals(1, grid(info).getAdapter().getCount());
    }

    @Test
    public void signUpAndCancelChangeStatusListAndMyActivities() {
        signIn(LISI, GROUP1);
        // the me tab's 我的活动 row (position 3 for roles other than SuperAdmin)
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FiveFragment me = new FiveFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        ListView menu = me.getView().findViewById(R.id.fragment_five_listview);
        clickRow(menu, 3);
        Intent intent = assertStarted(host, ActivityActivity.class);
        assertEquals(1, intent.getIntExtra("extra_data", -1));
        // The controller is kept so the user's own list can be paused and resumed around each
        // sign-up change.
        ActivityController<ActivityActivity> mine = Robolectric.buildActivity(ActivityActivity.class, intent).setup();
        ListView myList = mine.get().findViewById(R.id.acitvity_activity_listview);
        waitFor(() -> myList.getAdapter().getCount() == 2);
        // Pausing first means the changed count seen after resume comes from the resume and not
        // from the earlier load.
        mine.pause();

        ActivityInfoActivity info = openFromGroupList(3);
        Button sign = info.findViewById(R.id.activity_info_btn_sign);
        // Waiting for a grid adapter as well as the text ensures the sign-up list has loaded, so
        // the count of zero below is real and not an empty start.
        waitFor(() -> "我要报名".equals(sign.getText().toString()) && grid(info).getAdapter() != null);
        assertEquals(0, grid(info).getAdapter().getCount());
        sign.performClick();
        waitFor(() -> "取消报名".equals(sign.getText().toString()) && grid(info).getAdapter().getCount() == 1);
        // Row 3's activity has a limit of 40, and the count rose from 0 to 1.
        assertEquals("报名人数:(1/40)", signCount(info));
        assertEquals(View.VISIBLE, info.findViewById(R.id.title_btn_edit).getVisibility());
        mine.resume();
        waitFor(() -> myList.getAdapter().getCount() == 3);
        assertTrue(titles(myList).contains("红色教育基地参观"));

        mine.pause();
        // The same button now cancels, since its text switched after the sign-up.
        sign.performClick();
        waitFor(() -> "我要报名".equals(sign.getText().toString()) && grid(info).getAdapter().getCount() == 0);
        assertEquals("报名人数:(0/40)", signCount(info));
        mine.resume();
        waitFor(() -> myList.getAdapter().getCount() == 2);
        assertFalse(titles(myList).contains("红色教育基地参观"));
    }

    @Test
    public void endedActivityOffersNoSignUpAndAFullOneIsRefused() {
        signIn(ZHANGSAN, GROUP1);
        // Waiting for this changed address proves the ended activity's detail reply arrived, so
        // the hidden buttons checked below are not just a slow reply.
        server.store.find("activities", "activityGuid", "a5000000-0000-0000-0000-000000000003").addProperty("address", "学院路礼堂北厅");
        ActivityInfoActivity ended = openFromGroupList(2);
        TextView address = ended.findViewById(R.id.activity_info_address);
        waitFor(() -> "地点:学院路礼堂北厅".equals(address.getText().toString()));

        ActivityInfoActivity full = openFromGroupList(1);
        Button sign = full.findViewById(R.id.activity_info_btn_sign);
        waitFor(() -> sign.getVisibility() == View.VISIBLE && "报名人数:(2/2)".equals(signCount(full)));
        // the ended one asked no status: both its buttons stay hidden
        assertEquals(View.INVISIBLE, ended.findViewById(R.id.activity_info_btn_sign).getVisibility());
        assertEquals(View.INVISIBLE, ended.findViewById(R.id.title_btn_edit).getVisibility());

        sign.performClick();
        // The toast shows the server's message followed by its status code in parentheses.
        waitFor(() -> "activity is full(400)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我要报名", sign.getText().toString());
        // The store still holds only the two earlier sign-ups, so the refused request wrote
        // nothing.
        assertEquals(2, server.store.where("activityUsers", "activityGuid", "a5000000-0000-0000-0000-000000000002").size());
    }

    @Test
    public void scanSignsInOnlyWithTheActivitysOwnKey() throws Exception {
        signIn(LISI, GROUP1);
        ActivityInfoActivity info = openFromGroupList(1);
        View scan = info.findViewById(R.id.title_btn_edit);
        waitFor(() -> scan.getVisibility() == View.VISIBLE);
        // With CAMERA already granted, PermissionUtils calls back at once and the tap starts
        // CaptureActivity without a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.performClick();
        Intent started = assertStarted(info, CaptureActivity.class);

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // Frames are handed to onPreviewFrame directly; it reads the frame size from this camera's
        // preview size.
        Camera camera = Camera.open();
        // A frame holding no code decodes to nothing, so the screen stays open.
        capture.onPreviewFrame(frame(null), camera);
        assertFalse(capture.isFinishing());
        capture.onPreviewFrame(frame("sign-a5-0002-zyfw"), camera);
        assertTrue(capture.isFinishing());
        // 161 is RESULT_CODE_QR_SCAN; the result is then delivered to the detail screen by hand,
        // as the framework would deliver it.
        assertEquals(161, shadowOf(capture).getResultCode());
        shadowOf(info).receiveResult(started, 161, shadowOf(capture).getResultIntent());
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // The key in the scanned text belongs to activity 0002, so the user's row for that
        // activity is the one expected to change.
        JsonObject row = signUpRow(LISI_GUID, "a5000000-0000-0000-0000-000000000002");
        assertEquals(1, row.get("isSign").getAsInt());
        assertFalse(row.get("signDate").getAsString().isEmpty());

        // a key of no activity, and the key of an activity the user has not signed up for
        shadowOf(info).receiveResult(started, 161, new Intent().putExtra("qr_scan_result", "sign-a5-0002-xxxx"));
        // Results are now sent straight to the detail screen, skipping the camera; this key
        // differs from activity 0002's only in its last part and is refused.
        waitFor(() -> "sign key is error(400)".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(info).receiveResult(started, 161, new Intent().putExtra("qr_scan_result", "sign-a5-0004-hsjy"));
        waitFor(() -> "user has not signed up(400)".equals(ShadowToast.getTextOfLatestToast()));
        // The refused sign-in must not create a sign-up row as a side effect.
        assertNull(signUpRow(LISI_GUID, "a5000000-0000-0000-0000-000000000004"));
    }

    /** The group's activity list as the home tile opens it, its first page loaded. */
    private static ActivityActivity groupList() {
        // extra_data 0 selects the group's list, as the home tile does; waiting for five rows
        // ensures page 1 has loaded before any row is clicked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityActivity.class).putExtra("extra_data", 0);
        ActivityActivity screen = Robolectric.buildActivity(ActivityActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.acitvity_activity_listview);
        waitFor(() -> list.getAdapter().getCount() == 5);
        return screen;
    }

    private static ActivityInfoActivity openFromGroupList(int position) {
        return open(groupList(), position);
    }

    /** Opens the detail screen that a click on the list's row position starts. */
    private static ActivityInfoActivity open(ActivityActivity screen, int position) {
        clickRow(screen.findViewById(R.id.acitvity_activity_listview), position);
        return openStarted(screen, ActivityInfoActivity.class);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to ActivityModel, so the list adapter must hold those models.
            titles.add(((ActivityModel) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static GridView grid(Activity info) {
        return info.findViewById(R.id.activity_info_gridview);
    }

    private static String signCount(Activity info) {
        return textOf(info, R.id.activity_info_tx_sign_num);
    }

    private static JsonObject signUpRow(String userGuid, String activityGuid) {
        // Returns null when the user has no row for the activity; the first match wins.
        for (JsonObject row : server.store.where("activityUsers", "activityGuid", activityGuid)) {
            if (row.get("userGuid").getAsString().equals(userGuid)) return row;
        }
        return null;
    }

    /** A 640x480 NV21 camera frame: a QR code of text on a light ground, or the ground alone. */
    private static byte[] frame(String text) throws Exception {
        int width = 640, height = 480;
        // NV21 is a full-size luminance plane followed by half as many bytes of interleaved
        // chroma, hence width*height*3/2: 640x480 gives 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 235);
        // Luminance 235 makes a light ground and chroma 128 is neutral, so the frame carries no
        // colour.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (text != null) {
            // A 300x300 code placed at offsets 170 and 90 spans x 170 to 469 and y 90 to 389,
            // inside the 640x480 frame with room around it; dark modules are written as luminance
            // 20.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) frame[(y + 90) * width + x + 170] = 20;
                }
            }
        }
        return frame;
    }
}
