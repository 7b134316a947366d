/*
 * Exercises three screens of the me section against the test backend. The about screen is checked
 * for its version label and for the text loaded into its web view. The feedback screen is checked
 * for trimming, for refusing blank input, for storing a row, and for keeping the text when the
 * backend refuses the user. The certify and check-in screen is checked for the web pages its two
 * buttons open, and for a skip button that shows or hides depending on the screen's type.
 */
package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.AboutActivity;
import com.mivonia.xinpartymember.activity.FeedbackActivity;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.RenzhengAndBaodaoActivity;
import com.mivonia.xinpartymember.activity.WebviewActivity;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;

import org.junit.Test;
import org.robolectric.Robolectric;

/** About, feedback, and the certification and check-in screen. */
public class AboutAndCertifyTest extends BackendTestCase {

    @Test
    public void aboutShowsTheTextAndTheManifestVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The label is built from the app's version name, here "1.0".
        assertEquals("Version:1.0", textOf(about, R.id.activity_about_verison));
        WebView web = about.findViewById(R.id.activity_about_webview);
        // The web view is filled with loadData rather than a URL, so the shadow's last loaded data
        // holds the page text.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("在线交党费"));
    }

    @Test
    public void feedbackIsStoredAndEmptyTextIsRefused() {
        signIn(ZHANGSAN, GROUP1);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.activity_feedback_edittext);
        View submit = activity.findViewById(R.id.activity_feedback_button);
        // Whitespace-only text counts as empty and is refused with "请输入反馈内容".
        edit.setText("   ");
        submit.performClick();
        assertEquals("请输入反馈内容", latestToast());

        // Leading and trailing spaces are trimmed before sending: the stored description has none,
        // and a success clears the field.
        edit.setText("  希望增加学习记录导出 ");
        submit.performClick();
        waitFor(() -> "反馈成功".equals(latestToast()));
        assertEquals("", edit.getText().toString());
        // The first row of the feedbacks table is the one this submit created, and it is tied to
        // the signed-in user's id.
        JsonObject row = server.store.table("feedbacks").get(0).getAsJsonObject();
        assertEquals(ZHANGSAN_GUID, row.get("userGuid").getAsString());
        assertEquals("希望增加学习记录导出", row.get("description").getAsString());

        // a user the backend no longer knows is refused, and the text stays
        XNUserInfo.getInstance().getUserInfo().setUserGuid("20000000-0000-0000-0000-0000000000ff");
        // Sent with an id the backend has no user for, the request fails with "请求失败". The text
        // stays for another try, and the table still has one row.
        edit.setText("再试一次");
        submit.performClick();
        waitFor(() -> "请求失败".equals(latestToast()));
        assertEquals("再试一次", edit.getText().toString());
        assertEquals(1, server.store.table("feedbacks").size());
    }

    @Test
    public void certifyAndCheckInOpenTheirPagesAndSkipGoesHome() {
        signIn(ZHANGSAN, GROUP1);
        RenzhengAndBaodaoActivity activity = Robolectric.buildActivity(RenzhengAndBaodaoActivity.class).setup().get();
        activity.findViewById(R.id.activity_renzheng_and_baodao_btn_renzheng).performClick();
        Intent page = assertStarted(activity, WebviewActivity.class);
        // The page address is Api.web_ip plus the route, followed by the member's mobile, user id
        // and page title as query parameters. The check-in button below builds the same form with
        // its own route and title.
        assertEquals(Api.web_ip + "/#/mobile/party/auth?mobile=" + ZHANGSAN + "&id=" + ZHANGSAN_GUID + "&title=认证", page.getStringExtra("extra_url"));
        assertEquals("认证", page.getStringExtra("extra_title"));
        activity.findViewById(R.id.activity_renzheng_and_baodao_btn_baodao).performClick();
        page = assertStarted(activity, WebviewActivity.class);
        assertEquals(Api.web_ip + "/#/mobile/party/checkin?mobile=" + ZHANGSAN + "&id=" + ZHANGSAN_GUID + "&title=报到", page.getStringExtra("extra_url"));
        assertEquals("报到", page.getStringExtra("extra_title"));
        // With no type given, the title bar's edit button acts as skip: it is visible and leads to
        // the home screen.
        View skip = activity.findViewById(R.id.title_btn_edit);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertStarted(activity, HomeActivity.class);

        // type "1" hides the skip button
        RenzhengAndBaodaoActivity.actionStart(activity, "1");
        // Picks up the screen that actionStart just launched, so its layout can be checked for
        // type "1".
        activity = openStarted(activity, RenzhengAndBaodaoActivity.class);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.title_btn_edit).getVisibility());
    }
}
