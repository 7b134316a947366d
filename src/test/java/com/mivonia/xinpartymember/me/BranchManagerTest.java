/*
 * Covers a branch manager's screens: group info with its members and dues links, the
 * month-by-month dues list, one month's member orders, and the reminders sent from them. order()
 * writes orders straight into the test backend's orders table for the current month. openMonth()
 * walks from the month list to that month's detail, checking the due and paid totals on the way.
 * remind() drives the row button, the bottom dialog and the confirming alert. The tests then read
 * the backend's pushes and sms tables, or the started call intent, to see what was sent.
 */
package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.GroupManagerActivity;
import com.mivonia.xinpartymember.activity.MienUserInfoActivity;
import com.mivonia.xinpartymember.activity.MoneyManagerActivity;
import com.mivonia.xinpartymember.activity.MoneyManagerDetailActivity;
import com.mivonia.xinpartymember.activity.PeopleManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Branch management: group info, dues by month, a month's members and the reminders. */
public class BranchManagerTest extends BackendTestCase {
    /**
     * The current month as "yyyy-MM". Orders are stamped with it so they fall in the month the
     * screens open on.
     */
    private static final String MONTH = new SimpleDateFormat("yyyy-MM").format(new Date());

    /** An order of this month in group 1, as the backend would have made it. */
    private static void order(String userGuid, int status, double account, String createDate) {
        // Status 1 marks a paid order. Only then does payAccount equal account and platForm name a
        // payment channel; otherwise they are 0 and empty.
        JsonObject row = new JsonObject();
        // The id comes from createDate alone, so two orders given the same createDate share an
        // orderGuid. membersBilledInOneBatchAllShow uses this to check that both orders still
        // show.
        row.addProperty("orderGuid", "test-" + createDate);
        row.addProperty("groupGuid", GROUP1);
        row.addProperty("userGuid", userGuid);
        row.addProperty("title", MONTH);
        row.addProperty("partyTypeGuid", "50000002-0000-0000-0000-000000000001");
        row.addProperty("partyTypeName", "正式党员");
        row.addProperty("status", status);
        row.addProperty("account", account);
        row.addProperty("payAccount", status == 1 ? account : 0);
        row.addProperty("platForm", status == 1 ? "alipay" : "");
        // createDate is the month plus a "-dd HH:mm:ss" suffix. For example, "-02 10:00:00" shows
        // up as the row date MONTH + "-02".
        row.addProperty("createDate", MONTH + createDate);
        server.store.table("orders").add(row);
    }

    private MoneyManagerDetailActivity openMonth(String due, String paid) {
        MoneyManagerActivity months = Robolectric.buildActivity(MoneyManagerActivity.class,
                new Intent().putExtra("groupGuid", GROUP1)).setup().get();
        ListView list = months.findViewById(R.id.activity_money_manager_list);
        // Waits for the month rows, then takes the last one as the current month.
        waitFor(() -> list.getAdapter().getCount() > 0);
        int current = list.getAdapter().getCount() - 1;
        // The list has one row per month starting from January, so the current month sits at its
        // month number minus one. For a month part of "05", that is index 4 with the label "5月".
        assertEquals(Integer.parseInt(MONTH.substring(5)) - 1, current);
        assertEquals(Integer.parseInt(MONTH.substring(5)) + "月", rowText(list, current, R.id.activity_money_manager_item1_date));
        // The due total sums every order of the month, and the paid total only the paid ones. An
        // unpaid 20 plus a paid 50 shows "70.00" due and "50.00" paid.
        assertEquals(due, rowText(list, current, R.id.activity_money_manager_item1_deserved));
        assertEquals(paid, rowText(list, current, R.id.activity_money_manager_item1_actual));
        clickRow(list, current);
        Intent intent = assertStarted(months, MoneyManagerDetailActivity.class);
        assertEquals(MONTH, intent.getStringExtra("title"));
        // The detail is built from the intent the month row started, which carries the month as
        // its title.
        return Robolectric.buildActivity(MoneyManagerDetailActivity.class, intent).setup().get();
    }

    /** Taps the reminder button of row position, then option (a view of the bottom dialog) and yes. */
    private static void remind(ListView list, int position, int option) {
        rowView(list, position).findViewById(R.id.activity_money_manager_detail_item1_btn).performClick();
        // The option is looked up in the bottom dialog the row button just opened, and the yes
        // button in the alert that this option opened in turn.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work, so the reminder request is sent before the caller waits
        // on its toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void groupInfoOpensMembersAndDues() {
        signIn(ZHAOLIU, GROUP1);
        // Removing 李四's tags sets up the recycled-row check below.
        server.store.find("users", "userGuid", LISI_GUID).remove("tags");
        GroupManagerActivity activity = Robolectric.buildActivity(GroupManagerActivity.class,
                new Intent().putExtra("groupGuid", GROUP1)).setup().get();
        waitFor(() -> textOf(activity, R.id.activity_group_manager_tv_group).length() > 0);
        assertEquals("第一党支部", textOf(activity, R.id.activity_group_manager_tv_group));
        assertEquals("社区第一党支部", textOf(activity, R.id.activity_group_manager_tv_descrip));
        activity.findViewById(R.id.activity_group_manager_ly_perople).performClick();
        Intent members = assertStarted(activity, PeopleManagerActivity.class);
        assertEquals(GROUP1, members.getStringExtra("groupGuid"));
        PeopleManagerActivity people = Robolectric.buildActivity(PeopleManagerActivity.class, members).setup().get();
        ListView list = people.findViewById(R.id.activity_people_manager_list);
        // Group 1 has four members, listed with 张三 first.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("张三", rowText(list, 0, R.id.activity_people_manager_item1_title));
        assertEquals("职业：党员", rowText(list, 0, R.id.activity_people_manager_item1_jobs));
        assertEquals("标签：学习标兵", rowText(list, 0, R.id.activity_people_manager_item1_tags));
        // 李四 has no tags: drawn into 张三's row, it shows none of his
        View row = list.getAdapter().getView(1, rowView(list, 0), list);
        assertEquals("李四", textOf(row, R.id.activity_people_manager_item1_title));
        assertEquals("标签：", textOf(row, R.id.activity_people_manager_item1_tags));
        clickRow(list, 0);
        // A member tap opens that member's page, with the user id as "extra_data".
        assertEquals(ZHANGSAN_GUID, assertStarted(people, MienUserInfoActivity.class).getStringExtra("extra_data"));
        activity.findViewById(R.id.activity_group_manager_ly_money).performClick();
        assertEquals(GROUP1, assertStarted(activity, MoneyManagerActivity.class).getStringExtra("groupGuid"));
    }

    @Test
    public void monthDetailRemindsAnUnpaidMemberByPushSmsAndPhone() {
        signIn(ZHAOLIU, GROUP1);
        // An unpaid order for 张三 and a paid one for another member give totals of 70 due and 50
        // paid.
        order(ZHANGSAN_GUID, 0, 20, "-01 08:00:01");
        order("20000000-0000-0000-0000-000000000002", 1, 50, "-02 10:00:00");
        MoneyManagerDetailActivity detail = openMonth("70.00", "50.00");
        ListView list = detail.findViewById(R.id.activity_money_manager_detail_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Unpaid rows use the item1 views, with name, mobile and a reminder button. Paid rows use
        // the item2 views, with the pay date.
        assertEquals("张三", rowText(list, 0, R.id.activity_money_manager_detail_item1_name));
        assertEquals(ZHANGSAN, rowText(list, 0, R.id.activity_money_manager_detail_item1_mobile));
        assertEquals("李四", rowText(list, 1, R.id.activity_money_manager_detail_item2_name));
        assertEquals(MONTH + "-02", rowText(list, 1, R.id.activity_money_manager_detail_item2_date));

        // The push reminder writes one row to pushes. It is addressed to the alias
        // "mivonia_jpush_" plus the member's mobile, and its text contains the month.
        remind(list, 0, R.id.bottom_dialog_alert_app);
        waitFor(() -> "已推送".equals(latestToast()));
        JsonObject push = server.store.table("pushes").get(0).getAsJsonObject();
        assertEquals("mivonia_jpush_" + ZHANGSAN, push.get("alias").getAsString());
        assertTrue(push.get("content").getAsString().contains(MONTH));

        // The SMS reminder writes a row to the sms table for the member's mobile.
        remind(list, 0, R.id.bottom_dialog_alert_message);
        waitFor(() -> "已发送".equals(latestToast()));
        assertEquals(ZHANGSAN, server.store.table("sms").get(0).getAsJsonObject().get("mobile").getAsString());

        // Without CALL_PHONE, the phone option stops at the "没有权限" toast. Once the permission is
        // granted, it starts an ACTION_CALL intent for the member's number.
        remind(list, 0, R.id.bottom_dialog_alert_phone);
        assertEquals("没有权限", latestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        remind(list, 0, R.id.bottom_dialog_alert_phone);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ZHANGSAN, call.getDataString());
    }

    @Test
    public void membersBilledInOneBatchAllShow() {
        signIn(ZHAOLIU, GROUP1);
        // Both orders share a createDate and so the same orderGuid. Both members must still be
        // listed, with 20 plus 30 due and nothing paid.
        order(ZHANGSAN_GUID, 0, 20, "-01 08:00:00");
        order(LISI_GUID, 0, 30, "-01 08:00:00");
        ListView list = openMonth("50.00", "0.00").findViewById(R.id.activity_money_manager_detail_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李四", rowText(list, 1, R.id.activity_money_manager_detail_item1_name));
    }

    @Test
    public void aMemberWhoLeftCannotBeReminded() {
        signIn(ZHAOLIU, GROUP1);
        // This user id belongs to no user in the backend. Its order is added first, yet it is
        // expected last, at position 2.
        order("20000000-0000-0000-0000-0000000000ff", 0, 20, "-03 09:00:00");
        order(ZHANGSAN_GUID, 0, 20, "-01 08:00:01");
        order("20000000-0000-0000-0000-000000000002", 1, 30, "-02 10:00:00");
        // Two unpaid 20s and a paid 30 give "70.00" due and "30.00" paid.
        ListView list = openMonth("70.00", "30.00").findViewById(R.id.activity_money_manager_detail_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // A row whose user is missing shows "用户不存在" as its name.
        assertEquals("用户不存在", rowText(list, 2, R.id.activity_money_manager_detail_item1_name));
        rowView(list, 2).findViewById(R.id.activity_money_manager_detail_item1_btn).performClick();
        // The refusal comes right after the option is picked, with no confirming yes, and no sms
        // row is written.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_alert_message).performClick();
        assertEquals("用户不存在", latestToast());
        assertEquals(0, server.store.table("sms").size());
    }
}
