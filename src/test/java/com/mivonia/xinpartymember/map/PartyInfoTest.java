/*
 * Tests the party activity detail screen, which opens from an ActivityModel extra whose guid,
 * title and address fill the header before any backend reply. open builds that model and starts
 * the screen. The first test waits for the detail and the sign-ups to arrive and fill in the
 * content. The second uses an unknown guid and checks that the passed header stays in place after
 * the requests fail.
 */
package com.mivonia.xinpartymember.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.PartyActivityInfoActivity;
import com.mivonia.xinpartymember.model.ActivityModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The detail of a branch's party activity. */
public class PartyInfoTest extends BackendTestCase {

    private static PartyActivityInfoActivity open(String guid, String title) {
        ActivityModel model = new ActivityModel();
        model.setActivityGuid(guid);
        model.setTitle(title);
        // The address is set so the second test can check it is still shown after the request
        // fails.
        model.setAddress("门口");
        return Robolectric.buildActivity(PartyActivityInfoActivity.class,
                new Intent().putExtra("activitymodel_data", model)).setup().get();
    }

    @Test
    public void detailShowsHeaderThenContentAndSignUps() {
        PartyActivityInfoActivity activity = open("30000000-3333-0000-0000-000000000001", "主题党日");
        TextView sign = activity.findViewById(R.id.activity_party_info_tx_sign_num);
        // Advancing the looper 200 ms lets delayed work posted by the screen run before the
        // polling starts.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Two separate replies fill the screen, the sign-up count and the detail whose title
        // replaces the bar title, so the test waits for each.
        waitFor(() -> sign.getText().toString().startsWith("报名人数"));
        waitFor(() -> "七一主题党日".equals(textOf(activity, R.id.title_textView)));

        assertEquals("地点:和平路4号会议室", textOf(activity, R.id.activity_party_info_address));
        assertEquals("时间:2018-07-01 09:00:00--2018-07-01 11:30:00", textOf(activity, R.id.activity_party_info_date));
        WebView web = activity.findViewById(R.id.activity_party_info_webview);
        // The content HTML is loaded with loadDataWithBaseURL, and Robolectric records the data
        // string of the last such call.
        assertEquals("<p>重温入党誓词，参观党史展览。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Three sign-ups are expected in the grid.
        assertEquals(3, ((GridView) activity.findViewById(R.id.activity_party_info_gridview)).getAdapter().getCount());
    }

    @Test
    public void unknownActivityKeepsThePassedHeader() {
        PartyActivityInfoActivity activity = open("30000000-3333-0000-0000-00000000dead", "一个很长很长很长很长很长的活动标题啊");
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Waiting for the second toast makes sure both requests have been answered before the
        // header is checked.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        // the header from the passed model stays, its bar title cut to 14 characters
        assertEquals("一个很长很长很长很长很长的活...", textOf(activity, R.id.title_textView));
        assertEquals("一个很长很长很长很长很长的活动标题啊", textOf(activity, R.id.activity_party_info_title));
        assertEquals("地点:门口", textOf(activity, R.id.activity_party_info_address));
        // With no sign-up data, the count keeps its initial text, showing zero.
        assertEquals("参会人数:(0)", textOf(activity, R.id.activity_party_info_tx_sign_num));
    }
}
