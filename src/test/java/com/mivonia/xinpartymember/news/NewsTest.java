/*
 * Checks the news screen: the news page opened from a home tile, paging with load-more and
 * refresh, the switch to course news, a row that opens a web page with share and praise, and a row
 * that opens the news detail. Rows and details are compared with the news and courses tables in
 * the test server's store, and some tests change those tables before the screen loads.
 */
package com.mivonia.xinpartymember.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.NewsActivity;
import com.mivonia.xinpartymember.activity.NewsInfoActivity;
import com.mivonia.xinpartymember.activity.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the news screen from the home tile, its two pages and rows, a news web page and the news detail. */
public class NewsTest extends BackendTestCase {

    /**
     * Signs in before building the screen, so the first load already runs for the member's group.
     */
    private static NewsActivity openNews() {
        signIn(ZHANGSAN, GROUP1);
        return Robolectric.buildActivity(NewsActivity.class).setup().get();
    }

    @Test
    public void homeTileOpensTheNewsOfTheGroupPageByPage() {
        NewsActivity news = openStarted(tapHomeTile(R.id.fragment_first_item3_img_1), NewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.fragment_news_listview);
        // A page holds five rows here, and the sixth arrives only with load-more.
        waitFor(() -> list.getCount() == 5);
        // newest published first; the draft and the other branch's news are left out; the row shows the praises
        assertEquals("社区开展主题党日活动", rowText(list, 0, R.id.activity_news_item1_title));
        assertEquals("3", rowText(list, 0, R.id.acitvity_news_item1_num));
        pullToLoadMore(news.findViewById(R.id.fragment_news_pull));
        waitFor(() -> list.getCount() == 6);
        assertEquals("党费收缴工作通知", rowText(list, 5, R.id.activity_news_item1_title));
    }

    @Test
    public void aShortPageIsAskedAgainAndARefreshStartsOver() {
        NewsActivity news = openNews();
        ListView list = (ListView) news.findViewById(R.id.fragment_news_listview);
        waitFor(() -> list.getCount() == 5);
        pullToLoadMore(news.findViewById(R.id.fragment_news_pull));
        waitFor(() -> list.getCount() == 6);
        // page 2 held one row: the next load asks for it again and adds only what is new there
        JsonObject added = server.store.find("news", "newsGuid", "61000000-0000-0000-0000-000000000006").deepCopy();
        added.addProperty("newsGuid", "61000000-0000-0000-0000-000000000099");
        added.addProperty("name", "较早的资讯");
        added.addProperty("publishDate", "2018-06-01");
        server.store.table("news").add(added);
        pullToLoadMore(news.findViewById(R.id.fragment_news_pull));
        waitFor(() -> list.getCount() == 7);
        assertEquals("较早的资讯", rowText(list, 6, R.id.activity_news_item1_title));
        pullToRefresh(news.findViewById(R.id.fragment_news_pull));
        // A refresh asks for page 1 again and replaces the list, which returns to five rows.
        waitFor(() -> list.getCount() == 5);
    }

    @Test
    public void tabsFollowThePagerAndCourseNewsLoadsWhenFirstShown() {
        NewsActivity news = openNews();
        TextView tv1 = (TextView) news.findViewById(R.id.activity_news_tv1);
        TextView tv2 = (TextView) news.findViewById(R.id.activity_news_tv2);
        ViewPager pager = (ViewPager) news.findViewById(R.id.activity_news_pager);
        ListView courses = (ListView) news.findViewById(R.id.fragment_course_news_listview);
        waitFor(() -> ((ListView) news.findViewById(R.id.fragment_news_listview)).getCount() == 5);
        assertTrue(tv1.isSelected());
        // The course news page stays empty until first shown, then loads its two courses.
        assertEquals(0, courses.getCount());
        tv2.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tv2.isSelected());
        assertFalse(tv1.isSelected());
        waitFor(() -> courses.getCount() == 2);
        assertEquals("两会精神解读", rowText(courses, 0, R.id.fragment_course_item1_title));
        pager.setCurrentItem(0);
        assertTrue(tv1.isSelected());
        assertFalse(tv2.isSelected());
    }

    @Test
    public void aWebRowOpensItsPageWithTheBottomBarAndPraisesTheArticle() {
        NewsActivity news = openNews();
        ListView list = (ListView) news.findViewById(R.id.fragment_news_listview);
        waitFor(() -> list.getCount() == 5);
        assertEquals("0", rowText(list, 1, R.id.acitvity_news_item1_num));
        clickRow(list, 1);
        WebviewActivity page = openStarted(news, WebviewActivity.class);
        WebView webView = (WebView) page.findViewById(R.id.activity_webview_web);
        String url = "https://example.com/mobile/news?title=学习贯彻党章党规&aid=61000000-0000-0000-0000-000000000002";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // onPageFinished is called by hand because Robolectric's WebView loads nothing. Calling it
        // sets the title and shows the toolbar.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals("学习贯彻党章党规", textOf(page, R.id.title_textView));
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_webview_ly_toolbar).getVisibility());

        page.findViewById(R.id.activity_webview_img_third).performClick();
        // Share starts a chooser. Its wrapped intent carries text whose second line is the page
        // address.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT).split("\n")[1]);

        page.findViewById(R.id.activity_webview_img_second).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second praise of the same article is refused, and after a refresh the row's count
        // reads 1, up from 0.
        page.findViewById(R.id.activity_webview_img_second).performClick();
        waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        pullToRefresh(news.findViewById(R.id.fragment_news_pull));
        waitFor(() -> "1".equals(rowText(list, 1, R.id.acitvity_news_item1_num)));
    }

    @Test
    public void aRowOpensTheNewsDetail() {
        // The long name shows the header cut to its first 14 characters plus "...", while the body
        // shows the name whole.
        server.store.find("news", "newsGuid", "61000000-0000-0000-0000-000000000001").addProperty("name", "社区党委开展不忘初心牢记使命主题党日活动");
        NewsActivity news = openNews();
        ListView list = (ListView) news.findViewById(R.id.fragment_news_listview);
        waitFor(() -> list.getCount() == 5);
        clickRow(list, 0);
        NewsInfoActivity info = openStarted(news, NewsInfoActivity.class);
        assertEquals("社区党委开展不忘初心牢记使命...", textOf(info, R.id.title_textView));
        assertEquals("社区党委开展不忘初心牢记使命主题党日活动", textOf(info, R.id.activity_news_info_title));
        assertEquals("2018-06-07", textOf(info, R.id.activity_news_info_date));
        assertEquals("3", textOf(info, R.id.activity_news_info_num));
        WebView body = (WebView) info.findViewById(R.id.activity_news_info_webview);
        assertEquals("<p>本月主题党日活动在社区党群服务中心举行。</p>", shadowOf(body).getLastLoadDataWithBaseURL().data);
    }
}
