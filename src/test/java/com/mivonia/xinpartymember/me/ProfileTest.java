/*
 * Covers the member's own profile: the editor opened from the home me tab, its locked state until
 * the profile loads, the date checks on save, and the greeting cards built from the stored dates.
 * Each test signs in, builds activities with Robolectric and checks the screens against the test
 * server's store, which some tests edit first to set up a case. The birthday and the party-join
 * date are saved together in the birthDay field, birthday first and joined by a comma. The
 * greeting tests depend on both halves of that pair being present.
 */
package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.GreetingActivity;
import com.mivonia.xinpartymember.activity.GreetingDetailActivity;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.ModifyUserInfoActivity;
import com.mivonia.xinpartymember.activity.PartyFeeTypeActivity;
import com.mivonia.xinpartymember.model2.XNGreetingModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The member's own profile: editing it, and the greeting cards from its dates. */
public class ProfileTest extends BackendTestCase {

    /** Picks a date in the picker a tap on the field opened. */
    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        // The latest dialog is cast to DatePickerDialog, so the tap must open one. updateDate
        // counts months from zero, so the arguments 1991, 1, 3 give 1991-02-03.
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets queued work from the positive button run before the caller
        // reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileEditTakesTypeDateAndAvatarAndTheMeTabShowsTheChange() {
        signIn(ZHANGSAN, GROUP1);
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        home.findViewById(R.id.home_tab4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.home_btn_edit).performClick();
        ModifyUserInfoActivity edit = openStarted(home, ModifyUserInfoActivity.class);
        // The fields stay disabled until the profile arrives, so an enabled name field marks the
        // loaded form.
        waitFor(() -> edit.findViewById(R.id.activity_modify_user_info_edit_2).isEnabled());
        assertEquals(ZHANGSAN, textOf(edit, R.id.activity_modify_user_info_edit_1));
        assertEquals("张三", textOf(edit, R.id.activity_modify_user_info_edit_2));
        assertEquals("学习标兵", textOf(edit, R.id.activity_modify_user_info_edit_4));
        // edit_6 is the party-join date, the second half of the stored birthDay pair.
        assertEquals("2012-07-01", textOf(edit, R.id.activity_modify_user_info_edit_6));

        pickDate(edit, R.id.activity_modify_user_info_edit_5, 1991, 1, 3);
        assertEquals("1991-02-03", textOf(edit, R.id.activity_modify_user_info_edit_5));

        edit.findViewById(R.id.activity_modify_user_info_edit_3).performClick();
        Intent typeRequest = assertStarted(edit, PartyFeeTypeActivity.class);
        // The picker is built from the very intent the editor started. Its result is handed back
        // with receiveResult, because Robolectric does not pass results between activities by
        // itself.
        PartyFeeTypeActivity types = Robolectric.buildActivity(PartyFeeTypeActivity.class, typeRequest).setup().get();
        ListView typeList = types.findViewById(R.id.activity_party_fee_type_pull_listview);
        waitFor(() -> typeList.getAdapter().getCount() > 1);
        // Row 1 is the second type. Its name is what the user's jobs field holds after save.
        clickRow(typeList, 1);
        shadowOf(edit).receiveResult(typeRequest, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("预备党员", textOf(edit, R.id.activity_modify_user_info_edit_3));

        edit.findViewById(R.id.activity_modify_user_info_img_1).performClick();
        // Item 0 of the avatar dialog starts an image capture. The result returns an 8 by 8 bitmap
        // under "data", as a camera thumbnail would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "上传成功".equals(latestToast()));
        // The upload is the first record of files. Its url must end up as the user's coverUrl.
        JsonObject file = server.store.table("files").get(0).getAsJsonObject();
        assertTrue(file.get("data").getAsString().length() > 0);

        ((EditText) edit.findViewById(R.id.activity_modify_user_info_edit_2)).setText("张三丰");
        edit.findViewById(R.id.activity_modify_user_info_btn_1).performClick();
        // The editor finishes after a save, so the store is read only once isFinishing is true.
        waitFor(edit::isFinishing);
        JsonObject user = server.store.find("users", "userGuid", ZHANGSAN_GUID);
        assertEquals("张三丰", user.get("name").getAsString());
        assertEquals("预备党员", user.get("jobs").getAsString());
        assertEquals("1991-02-03,2012-07-01", user.get("birthDay").getAsString());
        assertEquals(file.get("url"), user.get("coverUrl"));

        // On resume, the me tab is expected to show the new name in its first row.
        homeController.pause().resume();
        ListView five = home.findViewById(R.id.fragment_five_listview);
        assertEquals("张三丰", rowText(five, 0, R.id.fragment_five_item1_text_name));
    }

    @Test
    public void profileStaysLockedUntilItLoadsAndSaveNeedsBothDates() {
        signIn(ZHANGSAN, GROUP1);
        // A guid missing from the store makes the profile request fail with the server's message.
        // The form, including save, must then stay disabled.
        XNUserInfo.getInstance().getUserInfo().setUserGuid("20000000-0000-0000-0000-0000000000ff");
        ModifyUserInfoActivity gone = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        waitFor(() -> "user is not exist(400)".equals(latestToast()));
        assertFalse(gone.findViewById(R.id.activity_modify_user_info_edit_2).isEnabled());
        assertFalse(gone.findViewById(R.id.activity_modify_user_info_btn_1).isEnabled());

        XNUserInfo.getInstance().getUserInfo().setUserGuid(ZHANGSAN_GUID);
        // An empty birthDay leaves both date fields blank. Save is refused first for the birthday,
        // then for the join date, and the third press goes through.
        server.store.find("users", "userGuid", ZHANGSAN_GUID).addProperty("birthDay", "");
        ModifyUserInfoActivity edit = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        waitFor(() -> edit.findViewById(R.id.activity_modify_user_info_btn_1).isEnabled());
        edit.findViewById(R.id.activity_modify_user_info_btn_1).performClick();
        assertEquals("请选择生日", latestToast());
        // Months count from zero, so 1990, 4, 1 picks 1990-05-01.
        pickDate(edit, R.id.activity_modify_user_info_edit_5, 1990, 4, 1);
        edit.findViewById(R.id.activity_modify_user_info_btn_1).performClick();
        assertEquals("请选择入党日期", latestToast());
        pickDate(edit, R.id.activity_modify_user_info_edit_6, 2012, 6, 1);
        edit.findViewById(R.id.activity_modify_user_info_btn_1).performClick();
        waitFor(edit::isFinishing);
        // The saved pair is also written back into the in-memory user info.
        assertEquals("1990-05-01,2012-07-01", XNUserInfo.getInstance().getUserInfo().getBirthDay());
    }

    @Test
    public void greetingsListEveryBirthdayAndPartyDaySince2018() {
        signIn(ZHANGSAN, GROUP1);  // born 1990-05-01, joined 2012-07-01
        GreetingActivity activity = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_greeting_lv);
        // Cards run from 2018 to the current year, birthday before party day within a year. Dates
        // still ahead are skipped, so the test holds on any day. Run on 2024-06-15, for example,
        // 2024 adds only its 05-01 birthday card.
        List<String> expected = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int year = 2018; year <= today.getYear(); year++) {
            if (!LocalDate.of(year, 5, 1).isAfter(today)) expected.add("生日贺卡 " + year + "-05-01");
            if (!LocalDate.of(year, 7, 1).isAfter(today)) expected.add("入党纪念日 " + year + "-07-01");
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is read as title and date joined by one space, matching the expected
            // strings.
            shown.add(rowText(list, i, R.id.activity_greeting_item1_title) + " " + rowText(list, i, R.id.activity_greeting_item1_date));
        }
        assertEquals(expected, shown);

        // Row 1 is the 2018 party day, since 2018 always adds both cards. The model reaches the
        // detail screen as a serializable extra.
        clickRow(list, 1);
        Intent intent = assertStarted(activity, GreetingDetailActivity.class);
        assertEquals("入党纪念日", ((XNGreetingModel) intent.getSerializableExtra("model")).getTitle());
        GreetingDetailActivity card = Robolectric.buildActivity(GreetingDetailActivity.class, intent).setup().get();
        LinearLayout layout = card.findViewById(R.id.activity_greeting_detail_layout);
        // The party-day card has the party background, and the layout's second child shows the
        // member's name.
        assertEquals(R.mipmap.p2_greeting_party, shadowOf(layout.getBackground()).getCreatedFromResId());
        assertEquals("张三", ((TextView) layout.getChildAt(1)).getText().toString());
    }

    @Test
    public void noCardsWithoutBothDates() {
        signIn(ZHANGSAN, GROUP1);
        // Leaving birthDay as a single date removes the join date, and then no card is listed at
        // all.
        XNUserInfo.getInstance().getUserInfo().setBirthDay("1990-05-01");
        GreetingActivity activity = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.activity_greeting_lv)).getAdapter().getCount());
    }
}
