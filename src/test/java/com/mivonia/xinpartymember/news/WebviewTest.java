package com.mivonia.xinpartymember.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.WebviewActivity;
import com.mivonia.xinpartymember.util.Config;
import com.mivonia.xinpartymember.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the web page screen. */
public class WebviewTest extends BackendTestCase {

    /** Opens a page as the app does and reports its start and finish as the web view would. */
    private static WebviewActivity load(String url, String title, Intent extras) {
        Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("extra_url", url).putExtra("extra_title", title);
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = webView(page);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        return page;
    }

    private static WebView webView(WebviewActivity page) {
        return (WebView) page.findViewById(R.id.activity_webview_web);
    }

    @Test
    public void pageLoadsWithTheSessionCookieTitleAndTextSize() {
        signIn(ZHANGSAN, GROUP1);
        String url = server.url() + "/mobile/news/1";
        WebviewActivity page = load(url, "资讯", new Intent());
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains(Config.mCookie.getName() + "=" + Config.mCookie.getValue()));
        assertEquals("资讯", textOf(page, R.id.title_textView));
        WebSettings settings = webView(page).getSettings();
        page.findViewById(R.id.activity_webview_img_first).performClick();
        assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
        page.findViewById(R.id.activity_webview_img_first).performClick();
        page.findViewById(R.id.activity_webview_img_first).performClick();
        assertEquals(WebSettings.TextSize.NORMAL, settings.getTextSize());
        // the url carries no aid=, so the praise has no target and is refused
        page.findViewById(R.id.activity_webview_img_second).performClick();
        waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTitleAndTheRightButtonFollowTheUrlAndTheScanSignsIn() {
        signIn(LISI, GROUP1);
        WebviewActivity news = load(server.url() + "/mobile/news?title=党建新闻&aid=5", "资讯", new Intent());
        assertEquals("党建新闻", textOf(news, R.id.title_textView));

        Button right = (Button) load(server.url() + "/mobile/activity?title=活动", "活动", new Intent()).findViewById(R.id.title_btn_edit);
        assertEquals(View.INVISIBLE, right.getVisibility());

        WebviewActivity ask = load(server.url() + "/mobile/ask?id=1&title=联系", "咨询", new Intent());
        Button contact = (Button) ask.findViewById(R.id.title_btn_edit);
        assertEquals("联系我们", contact.getText().toString());
        contact.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请联系:55501234", textOf(dialog.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));

        WebviewActivity sign = load(server.url() + "/mobile/activity?title=签到", "活动", new Intent().putExtra("extra_type", 4));
        Button scan = (Button) sign.findViewById(R.id.title_btn_edit);
        assertEquals(View.VISIBLE, scan.getVisibility());
        assertEquals("扫码签到", scan.getText().toString());
        scan.performClick();
        Intent capture = shadowOf(sign).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(sign).receiveResult(capture, 161, new Intent().putExtra("qr_scan_result", "sign-a5-0002-zyfw"));
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.find("activityUsers", "activityUserGuid", "a5100000-0000-0000-0000-000000000002").get("isSign").getAsInt());
    }

    @Test
    public void theHelpPageClosesItsToDo() {
        signIn(ZHANGSAN, GROUP1);
        load(server.url() + "/mobile/help", "帮助", new Intent().putExtra("extra_toDoListGuid", "63000000-0000-0000-0000-000000000001"));
        waitFor(() -> server.store.find("toDoLists", "toDoListGuid", "63000000-0000-0000-0000-000000000001").get("status").getAsInt() == 1);
    }
}
