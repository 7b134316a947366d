/*
 * Robolectric tests cover the consult screens against the test backend: the two-tab consult page,
 * the personal consult list with its trailing ask row, the consult and common-question details,
 * and the me tab's menu. Tests add or delete rows in server.store before or between loads and wait
 * on row counts, because lists fill asynchronously. Rows are checked by view id through the
 * BackendTestCase helpers. The consult helper builds a consults row under the same userGuid the
 * tests sign in with, and a chosen old date pushes such rows onto later pages.
 */
package com.mivonia.xinpartymember.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ConsultInfoActivity;
import com.mivonia.xinpartymember.activity.ConsultNormalInfoActivity;
import com.mivonia.xinpartymember.activity.ConsultPageActivity;
import com.mivonia.xinpartymember.activity.MyCommonConsultActivity;
import com.mivonia.xinpartymember.activity.MyConsultActivity;
import com.mivonia.xinpartymember.diy.DialogAskAdd;
import com.mivonia.xinpartymember.diy.DialogAskAddBottom;
import com.mivonia.xinpartymember.fragment.FiveFragment;
import com.mivonia.xinpartymember.model.ConsultModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;

public class ConsultTest extends BackendTestCase {

    private static final String FIRST_QUESTION = "怎样转接组织关系？";

    /** Job 1: the consult page lists the user's consults and the common questions; tabs follow the pager. */
    @Test
    public void consultPageListsBothTabsInStepWithThePager() {
        signIn(ZHANGSAN, GROUP1);
        ConsultPageActivity page = Robolectric.buildActivity(ConsultPageActivity.class).setup().get();
        ListView mine = page.findViewById(R.id.fragment_consult_listview);
        // Six rows is the seeded consults of the signed-in user; row 0 is the newest.
        waitFor(() -> rowCount(mine) == 6);
        assertEquals(FIRST_QUESTION, rowText(mine, 0, R.id.fragment_consult_item1_content));
        assertEquals("张三", rowText(mine, 0, R.id.fragment_consult_item1_name));

        TextView tab1 = page.findViewById(R.id.activity_group_tv1), tab2 = page.findViewById(R.id.activity_group_tv2);
        ViewPager pager = page.findViewById(R.id.activity_group_pager);
        // Tapping the second tab moves the pager to page 1 and moves the selected state between
        // the tabs.
        tab2.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab2.isSelected() && !tab1.isSelected());
        ListView common = page.findViewById(R.id.fragment_consult_normal_listview);
        waitFor(() -> rowCount(common) == 7);
        // newest first, only the common group's rows
        assertEquals("党费怎样计算？", rowText(common, 0, R.id.fragment_consult_normal_item1_content));
        assertEquals("党费", rowText(common, 0, R.id.fragment_consult_normal_item1_type));

        // Moving the pager directly also updates the tabs, so the two stay in step in both
        // directions.
        pager.setCurrentItem(0);
        assertTrue(tab1.isSelected() && !tab2.isSelected());
    }

    /** The consult tab pages by 10; a short page asked again adds no repeats. */
    @Test
    public void consultTabPagesAndDropsRepeats() {
        // Adds five consults dated 2018-01-01 to 2018-01-05; the "0" + (i + 1) day only works
        // while i stays below 9. With the six seeded rows that makes eleven, so page 1 holds ten
        // and page 2 holds one.
        for (int i = 0; i < 5; i++) {
            server.store.table("consults").add(consult("问题" + i, "2018-01-0" + (i + 1) + " 08:00:00"));
        }
        signIn(ZHANGSAN, GROUP1);
        ConsultPageActivity page = Robolectric.buildActivity(ConsultPageActivity.class).setup().get();
        ListView mine = page.findViewById(R.id.fragment_consult_listview);
        PullToRefreshLayout pullLayout = page.findViewById(R.id.fragment_consult_pull);
        waitFor(() -> rowCount(mine) == 10);
        pullToLoadMore(pullLayout);
        waitFor(() -> rowCount(mine) == 11);
        // Row 10 is 问题0, the oldest of the added rows, because the list runs newest first.
        assertEquals("问题0", rowText(mine, 10, R.id.fragment_consult_item1_content));
        // page 2 asked again: its old row is kept once, a row stored meanwhile is added
        server.store.table("consults").add(consult("问题新", "2017-01-01 08:00:00"));
        pullToLoadMore(pullLayout);
        waitFor(() -> rowCount(mine) == 12);
        assertEquals("问题新", rowText(mine, 11, R.id.fragment_consult_item1_content));
    }

    /** The consult tab's own ask dialog: empty text refused, a question stored and listed first. */
    @Test
    public void askFromConsultTab() {
        signIn(ZHANGSAN, GROUP1);
        ConsultPageActivity page = Robolectric.buildActivity(ConsultPageActivity.class).setup().get();
        ListView mine = page.findViewById(R.id.fragment_consult_listview);
        waitFor(() -> rowCount(mine) == 6);
        // The consult tab's own ask button opens DialogAskAdd, which differs from the bottom form
        // used by the consult list.
        page.findViewById(R.id.fragment_consult_ask).performClick();
        DialogAskAdd dialog = (DialogAskAdd) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ask_add_submit).performClick();
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.getEditTextContent().setText("支部会议多久开一次？");
        dialog.findViewById(R.id.dialog_ask_add_submit).performClick();
        assertFalse(dialog.isShowing());
        // The new question is listed first, growing the list from six to seven.
        waitFor(() -> rowCount(mine) == 7);
        assertEquals("支部会议多久开一次？", rowText(mine, 0, R.id.fragment_consult_item1_content));
    }

    /** Job 2: the form of the consult list: empty text refused, 200 characters at most, a question stored and listed. */
    @Test
    public void askThroughTheFormIsStoredAndListed() {
        signIn(ZHANGSAN, GROUP1);
        MyConsultActivity activity = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_my_consult_listview);
        waitFor(() -> rowCount(list) == 6);
        // the last row is the ask row: its button opens the form
        rowView(list, 5).findViewById(R.id.fragment_consult_item2_btn_zixun).performClick();
        DialogAskAddBottom form = (DialogAskAddBottom) ShadowDialog.getLatestDialog();
        form.findViewById(R.id.title_btn_edit).performClick();
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        EditText edit = form.getEditTextContent();
        TextView counter = form.findViewById(R.id.dialog_ask_add_bottom_count);
        // Builds 200 copies of 问 by replacing the NUL chars of a fresh 200-char array, which fills
        // the field to its limit.
        edit.setText(new String(new char[200]).replace('\0', '问'));
        edit.setSelection(200);
        // The 201st character is dropped, so the length stays 200 and the counter shows 0 left out
        // of 200.
        edit.getText().insert(200, "多");
        assertEquals(200, edit.length());
        assertEquals("0/200", counter.getText().toString());
        // a paste three over the limit loses those three, and the cursor stays at the end
        edit.getText().insert(edit.getSelectionStart(), "多多多");
        assertEquals(new String(new char[200]).replace('\0', '问'), edit.getText().toString());
        assertEquals(200, edit.getSelectionStart());

        // Nine characters leave 191 of 200, so the counter shows 200 minus the current length.
        edit.setText("入党申请书交给谁？");
        assertEquals("191/200", counter.getText().toString());
        form.findViewById(R.id.title_btn_edit).performClick();
        assertFalse(form.isShowing());
        // The row count stays six because the list reloads as one page of five plus the ask row,
        // with the new question on top.
        waitFor(() -> rowCount(list) == 6 && "入党申请书交给谁？".equals(rowText(list, 0, R.id.fragment_consult_item1_content)));
        JsonObject stored = server.store.find("consults", "content", "入党申请书交给谁？");
        // Questions sent from this form are stored with the topic "我的咨询".
        assertEquals("我的咨询", stored.get("topic").getAsString());
    }

    /** A touch on the ask row beside its button starts nothing (the row holds a button and takes no taps). */
    @Test
    public void aTouchBesideTheAskButtonStartsNothing() {
        signIn(ZHANGSAN, GROUP1);
        MyConsultActivity mine = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
        ListView myList = mine.findViewById(R.id.activity_my_consult_listview);
        waitFor(() -> rowCount(myList) == 6);
        // The list is measured and laid out so its child views exist and have positions to touch.
        myList.measure(0, 0);
        myList.layout(0, 0, 480, 2000);
        // The touch lands 3 px below the top edge of the ask row and 3 px from the left, beside
        // its button rather than on it.
        int y = myList.getChildAt(5).getTop() + 3;
        long now = SystemClock.uptimeMillis();
        myList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 3, y, 0));
        myList.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 3, y, 0));
        // Idling for a second lets any tap or long-press handling run before the check that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    /** Job 3: the question is row 0, answers and follow-up questions come after it, paged by 5. */
    @Test
    public void consultDetailShowsTheQuestionThenItsReplies() {
        signIn(ZHANGSAN, GROUP1);
        MyConsultActivity mine = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
        ListView myList = mine.findViewById(R.id.activity_my_consult_listview);
        waitFor(() -> rowCount(myList) == 6);
        clickRow(myList, 0);
        ConsultInfoActivity info = openStarted(mine, ConsultInfoActivity.class);
        ListView list = info.findViewById(R.id.activity_consult_info_listview);
        waitFor(() -> rowCount(list) == 6);
        assertEquals(FIRST_QUESTION, rowText(list, 0, R.id.activity_consult_info_item1_content));
        assertEquals("张三", rowText(list, 0, R.id.activity_consult_info_item1_name));
        assertEquals("回复:请先向原支部开具介绍信。", rowText(list, 1, R.id.activity_consult_info_item2_content));
        assertEquals("追问:介绍信由谁开具？", rowText(list, 2, R.id.activity_consult_info_item2_content));
        // the list lays out its rows of all three kinds
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(6, list.getChildCount());

        // The next page of replies adds one more, an answer, at index 6.
        pullToLoadMore(info.findViewById(R.id.activity_consult_info_pullLayout));
        waitFor(() -> rowCount(list) == 7);
        assertEquals("回复:开好后交新支部即可。", rowText(list, 6, R.id.activity_consult_info_item2_content));
    }

    /** Job 4: a common question opens its detail with its title, date and the raised view count. */
    @Test
    public void commonQuestionDetail() {
        signIn(ZHANGSAN, GROUP1);
        ConsultPageActivity page = Robolectric.buildActivity(ConsultPageActivity.class).setup().get();
        page.findViewById(R.id.activity_group_tv2).performClick();
        ListView common = page.findViewById(R.id.fragment_consult_normal_listview);
        waitFor(() -> rowCount(common) == 7);
        clickRow(common, 1);
        ConsultNormalInfoActivity info = openStarted(page, ConsultNormalInfoActivity.class);
        assertEquals("组织关系转接流程", textOf(info, R.id.activity_consult_normal_info_content));
        assertEquals("2019-02-19 08:00:00", textOf(info, R.id.activity_consult_normal_info_date));
        // The view count in the detail and in the list row are both 21, so the list row takes the
        // raised count too.
        assertEquals("21", textOf(info, R.id.activity_consult_normal_info_viewcount));
        assertEquals("21", rowText(common, 1, R.id.fragment_consult_normal_item1_viewcount));
    }

    /** Job 5: the me tab opens my consults and the common questions, five a page, rows kept once. */
    @Test
    public void meTabOpensMyConsultsAndCommonQuestions() {
        signIn(ZHANGSAN, GROUP1);
        // the me tab (HomeActivity's FiveFragment) in a host of its own
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its menu list can be read right away.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FiveFragment()).commitNow();
        ListView menu = home.findViewById(R.id.fragment_five_listview);
        // Menu row 5 opens the personal consult list and row 10 the common questions. The clicks
        // show only where these rows lead.
        clickRow(menu, 5);
        MyConsultActivity mine = openStarted(home, MyConsultActivity.class);
        ListView myList = mine.findViewById(R.id.activity_my_consult_listview);
        waitFor(() -> rowCount(myList) == 6);
        pullToLoadMore(mine.findViewById(R.id.activity_my_consult_pull));
        // six consults, then the one ask row at the end
        waitFor(() -> rowCount(myList) == 7);
        assertEquals("支部换届需要提前报备吗？", rowText(myList, 5, R.id.fragment_consult_item1_content));
        // Item 6 is the ask row, whose ConsultModel has type 0, after six consults.
        assertEquals(0, ((ConsultModel) myList.getAdapter().getItem(6)).getType());

        clickRow(menu, 10);
        MyCommonConsultActivity common = openStarted(home, MyCommonConsultActivity.class);
        ListView commonList = common.findViewById(R.id.activity_my_common_consult_listview);
        PullToRefreshLayout pullLayout = common.findViewById(R.id.activity_my_common_consult_pull);
        // Common questions come five a page, so the seven seeded ones need a second load to reach
        // seven rows.
        waitFor(() -> rowCount(commonList) == 5);
        assertEquals("党费怎样计算？", rowText(commonList, 0, R.id.fragment_consult_normal_item1_content));
        pullToLoadMore(pullLayout);
        waitFor(() -> rowCount(commonList) == 7);
        // The new common question carries the fields the list reads, and its 2017 date puts it
        // after all seeded ones.
        JsonObject faq = new JsonObject();
        faq.addProperty("faqGuid", Store.newGuid());
        faq.addProperty("groupGuid", "00000000-0000-0000-0000-000000000000");
        faq.addProperty("topic", "新问题");
        faq.addProperty("createDate", "2017-01-01 08:00:00");
        server.store.table("faqs").add(faq);
        // Loading page 2 again returns its earlier rows plus the new one. Rows already shown are
        // kept once, so only one row is added.
        pullToLoadMore(pullLayout);
        waitFor(() -> rowCount(commonList) == 8);
        assertEquals("民主评议党员怎样进行？", rowText(commonList, 6, R.id.fragment_consult_normal_item1_content));
        assertEquals("新问题", rowText(commonList, 7, R.id.fragment_consult_normal_item1_content));
    }

    /**
     * Builds a consults row owned by the signed-in user's guid with the given text and a date
     * string that orders the row.
     */
    private static JsonObject consult(String content, String date) {
        JsonObject row = new JsonObject();
        row.addProperty("consultGuid", Store.newGuid());
        row.addProperty("userGuid", "20000000-0000-0000-0000-000000000001");
        row.addProperty("content", content);
        row.addProperty("createDate", date);
        return row;
    }

    /** A failed load of my consults leaves one row that lays out (the ask row), and the refusal is shown. */
    @Test
    public void myConsultsLoadFailureKeepsAnAskRow() {
        signIn(ZHANGSAN, GROUP1);
        // Deleting the user's row makes the server refuse the load, and its message is shown as
        // the toast.
        server.store.delete("users", "userGuid", "20000000-0000-0000-0000-000000000001");
        MyConsultActivity mine = Robolectric.buildActivity(MyConsultActivity.class).setup().get();
        ListView myList = mine.findViewById(R.id.activity_my_consult_listview);
        waitFor(() -> rowCount(myList) == 1);
        assertEquals("user is not exist(400)", ShadowToast.getTextOfLatestToast());
        myList.measure(0, 0);
        myList.layout(0, 0, 480, 800);
        // After a failed load the list still holds the ask row, which lays out as the only child.
        assertEquals(1, myList.getChildCount());
    }
}
