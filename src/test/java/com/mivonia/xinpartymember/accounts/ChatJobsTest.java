/*
 * Robolectric tests drive the chat screens against the backend harness from BackendTestCase, which
 * supplies server, signIn, waitFor, openStarted and the row helpers. Each test starts signed out
 * of chat because of the @Before hook. It then builds activities, waits on asynchronous list loads
 * with waitFor, and checks views, toasts, started intents or server.store rows. The helpers reach
 * each screen the way the app does: branchWithRows taps a branch member, chatFromUserDetail
 * finishes a user-detail web page, and pickContacts, nicks, pick and save drive
 * GroupPickContactsActivity by display name. The EMClient login state is read through DemoHelper,
 * so it carries from one step of a test to the next.
 */
package com.mivonia.xinpartymember.accounts;

import static com.mivonia.xinpartymember.accounts.AccountJobsTest.click;
import static com.mivonia.xinpartymember.accounts.AccountJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.CreatGroupChatActivity;
import com.mivonia.xinpartymember.activity.LoginActivity;
import com.mivonia.xinpartymember.activity.WebviewActivity;
import com.mivonia.xinpartymember.activity.ZhibuInfoActivity;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.chat.ui.ChatActivity;
import com.mivonia.xinpartymember.chat.ui.GroupPickContactsActivity;
import com.mivonia.xinpartymember.util.AESUtil;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chat state, chat, picking contacts for a group chat, a new group chat and sharing a page. */
public class ChatJobsTest extends BackendTestCase {

    /**
     * Runs before every test: a chat login or a cleared isStopJump flag left by an earlier test
     * would otherwise carry over, since both live in static state.
     */
    @Before
    public void signedOutOfChat() {
        EMClient.getInstance().logout();
        // isStopJump is static on LoginActivity, so it is put back to false here rather than
        // relying on a fresh instance.
        LoginActivity.isStopJump = false;
    }

    /**
     * Starts the branch screen for GROUP1 from a bare host activity, waits until the member list
     * has rows, and taps row 0; the caller then checks what that tap showed or started.
     */
    private static ZhibuInfoActivity branchWithRows() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ZhibuInfoActivity.actionStart(from, GROUP1, "第一党支部");
        ZhibuInfoActivity zhibu = openStarted(from, ZhibuInfoActivity.class);
        ListView list = zhibu.findViewById(R.id.activity_zhibu_info_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Clears earlier toasts so that getTextOfLatestToast after this helper returns reflects
        // only the row tap.
        ShadowToast.reset();
        clickRow(list, 0);
        return zhibu;
    }

    @Test
    public void chatStateComesFromTheChatStandIn() {
        EMClient.getInstance().login("mivonia_easemob_13800000001");
        assertTrue(DemoHelper.getInstance().isLoggedIn());
        // no saved account: the login screen signs out of chat
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(DemoHelper.getInstance().isLoggedIn());
        // With chat signed out, the member tap only toasts and starts no activity.
        ZhibuInfoActivity zhibu = branchWithRows();
        assertEquals("未登录聊天服务器", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(zhibu).getNextStartedActivity());
    }

    @Test
    public void signedInToChatStaysSoAndOpensChats() {
        EMClient.getInstance().login("mivonia_easemob_13800000001");
        // Saving an account and an AES-encrypted password lets LoginActivity sign in by itself and
        // finish; waitFor(login::isFinishing) waits for that to happen.
        SpUtils.putAccountString(RuntimeEnvironment.getApplication(), "13800000001");
        SpUtils.putPwdString(RuntimeEnvironment.getApplication(), AESUtil.enctrypt("123456", "AES_KEY_16_CHARS"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(login::isFinishing);
        assertTrue(DemoHelper.getInstance().isLoggedIn());
        // While signed in, the same member tap opens ChatActivity with a userId extra.
        Intent chat = assertStarted(branchWithRows(), ChatActivity.class);
        assertTrue(chat.hasExtra("userId"));
        // logging out of chat tells the caller
        boolean[] told = new boolean[1];
        DemoHelper.getInstance().logout(true, () -> told[0] = true);
        // The check comes right after logout returns, so the callback must already have run by
        // then.
        assertTrue(told[0]);
        assertFalse(DemoHelper.getInstance().isLoggedIn());
    }

    /** Opens the user-detail link on a web page as WebviewActivity does; returns the chat it starts. */
    private static ChatActivity chatFromUserDetail(String userId) {
        signIn("13800000001", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = server.url() + "/mobile/user?chat=666&hxid=" + userId;
        WebviewActivity.actionStart(from, page, "用户详情");
        WebviewActivity web = openStarted(from, WebviewActivity.class);
        WebView webView = web.findViewById(R.id.activity_webview_web);
        // The page is never loaded, so onPageFinished is called by hand on the shadow's
        // WebViewClient. That call makes WebviewActivity act on the URL and start the chat.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        return openStarted(web, ChatActivity.class);
    }

    @Test
    public void chatWithAUserShowsAndSendsMessages() {
        // A message sent before the screen opens shows that the list starts with the stored
        // history.
        EMClient.getInstance().chatManager().sendMessage("mivonia_easemob_13800000002", "早上好");
        ChatActivity chat = chatFromUserDetail("mivonia_easemob_13800000002");
        assertEquals("mivonia_easemob_13800000002", textOf(chat, R.id.title_textView));
        ListView list = chat.findViewById(R.id.activity_chat_listview);
        // The text is typed with spaces around it. The next checks show it is stored and listed
        // trimmed, and the field is emptied after sending.
        type(chat, R.id.activity_chat_edittext, "  你好 ");
        click(chat, R.id.activity_chat_send);
        assertEquals(Arrays.asList("我: 早上好", "我: 你好"), rows(list));
        assertEquals("", textOf(chat, R.id.activity_chat_edittext));
        // Index 1 is the message just sent, after the earlier one at index 0.
        assertEquals("你好", EMClient.getInstance().chatManager().getMessages("mivonia_easemob_13800000002").get(1).getText());
        // nothing typed: nothing sent
        click(chat, R.id.activity_chat_send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // a signed-in chat user is shown by name
        EMClient.getInstance().login("mivonia_easemob_13800000001");
        type(chat, R.id.activity_chat_edittext, "在吗");
        click(chat, R.id.activity_chat_send);
        assertEquals("mivonia_easemob_13800000001: 在吗", list.getAdapter().getItem(2));
    }

    /**
     * Collects String.valueOf of each adapter item, so rows compare as plain text.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    /**
     * The groupId extra is added only for an existing group; null means a new group with no locked
     * members. Returns once the first page has loaded.
     */
    private static GroupPickContactsActivity pickContacts(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPickContactsActivity.class);
        if (groupId != null) intent.putExtra("groupId", groupId);
        GroupPickContactsActivity pick = Robolectric.buildActivity(GroupPickContactsActivity.class, intent).setup().get();
        ListView list = pick.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return pick;
    }

    private static List<String> nicks(ListView list) {
        List<String> nicks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            nicks.add(rowText(list, i, R.id.name));
        }
        return nicks;
    }

    /**
     * The nick must be on the list; otherwise indexOf gives -1 and that is what clickRow receives.
     */
    private static void pick(ListView list, String nick) {
        clickRow(list, nicks(list).indexOf(nick));
    }

    /**
     * Calls save with a null view, then reads the picked ids from the "newmembers" array in the
     * result intent.
     */
    private static String[] save(GroupPickContactsActivity pick) {
        pick.save(null);
        return shadowOf(pick).getResultIntent().getStringArrayExtra("newmembers");
    }

    @Test
    public void pickContactsForAGroupChat() {
        GroupPickContactsActivity pick = pickContacts(null);
        ListView list = pick.findViewById(R.id.list);
        int users = server.store.table("users").size();
        // Loads page after page until every row in the users table is shown. shown is captured
        // fresh on each pass so that the lambda compares against a fixed count.
        while (list.getCount() < users) {
            int shown = list.getCount();
            pullToLoadMore(pick.findViewById(R.id.em_activity_group_pick_contacts_pullLayout));
            waitFor(() -> list.getCount() > shown);
        }
        // every page joins the list sorted by initial, names without a Latin initial ("#") last
        assertEquals(Arrays.asList("Han Meimei", "Li Lei", "Zhou Ming"), nicks(list).subList(0, 3));
        String before = "";
        for (int i = 0; i < users; i++) {
            EaseUser user = (EaseUser) list.getAdapter().getItem(i);
            // Builds the order key: a "#" initial is swapped for "~", which sorts after every
            // ASCII letter in String.compareTo. For example, "Z"+"Zhou Ming" gives "ZZhou Ming",
            // and "#" for 李四 gives "~李四", which comes later. Equal keys pass because the check is
            // <= 0.
            String key = ("#".equals(user.getInitialLetter()) ? "~" : user.getInitialLetter()) + user.getNick();
            assertTrue(before + " before " + key, before.compareTo(key) <= 0);
            before = key;
        }
        // The last key starting with "~" proves that at least one "#" name exists and that such
        // names end the list.
        assertTrue(before.startsWith("~"));
        pick(list, "Li Lei");
        pick(list, "李四");
        pick(list, "Han Meimei");
        // The second tap on the same row removes it, so Han Meimei's id is absent from the saved
        // result.
        pick(list, "Han Meimei"); // picked again: unpicked
        assertArrayEquals(new String[]{"mivonia_easemob_13870000001", "mivonia_easemob_13800000002"}, save(pick));
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
    }

    @Test
    public void searchAndSidebar() {
        GroupPickContactsActivity pick = pickContacts(null);
        ListView list = pick.findViewById(R.id.list);
        EaseSidebar sidebar = pick.findViewById(R.id.sidebar);
        // The sidebar is split into 27 equal slots and the touch lands mid-slot 25, which the test
        // treats as Z. With a height of 540 that is 25.5*540/27 = 510.
        float letterZ = (25 + 0.5f) * sidebar.getHeight() / 27;
        sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterZ, 0));
        // Runs the posted work on the main looper so the list selection is updated before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nicks(list).indexOf("Zhou Ming"), list.getSelectedItemPosition());

        SearchView search = pick.findViewById(R.id.em_activity_group_pick_contacts_searchview);
        search.setQuery("Li", true);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Li Lei"), nicks(list));
        // A digit string also filters. Here it leaves three rows, still in initial-letter order.
        search.setQuery("1387000000", true);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Han Meimei", "Li Lei", "Zhou Ming"), nicks(list));
    }

    @Test
    public void aFailedRefreshEmptiesTheListAndCanBePulledAgain() throws Exception {
        GroupPickContactsActivity pick = pickContacts(null);
        ListView list = pick.findViewById(R.id.list);
        View pull = pick.findViewById(R.id.em_activity_group_pick_contacts_pullLayout);
        goOffline();
        // The refresh empties the list at once, before the failed request returns its error toast.
        pullToRefresh(pull);
        assertEquals(0, list.getCount());
        waitFor(() -> "请求错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server address is saved under "key_ip" first and Api.update() is called after it, so
        // the next pull goes to the live server again.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "key_ip", server.url());
        Api.update();
        pullToRefresh(pull);
        waitFor(() -> list.getCount() > 0);
    }

    @Test
    public void membersOfTheGroupAreLocked() {
        // The signed-in user creates the group and is its owner; Li Lei (13870000001) is added as
        // a member.
        EMClient.getInstance().login("mivonia_easemob_13800000002");
        EMGroup group = EMClient.getInstance().groupManager().createGroup("第一支部群", Arrays.asList("mivonia_easemob_13870000001"));
        GroupPickContactsActivity pick = pickContacts(group.getGroupId());
        ListView list = pick.findViewById(R.id.list);
        CheckBox member = checkBox(list, "Li Lei");
        assertTrue(member.isChecked());
        // Unchecking an existing member's box does not stick, because the box is locked.
        member.setChecked(false);
        assertTrue(member.isChecked());
        assertTrue(checkBox(list, "李四").isChecked()); // the owner
        assertFalse(checkBox(list, "Zhou Ming").isChecked());
        pick(list, "Li Lei");
        pick(list, "Zhou Ming");
        // Only Zhou Ming's id is saved; tapping the locked member Li Lei adds nothing.
        assertArrayEquals(new String[]{"mivonia_easemob_13870000002"}, save(pick));
    }

    private static CheckBox checkBox(ListView list, String nick) {
        return rowView(list, nicks(list).indexOf(nick)).findViewById(R.id.checkbox);
    }

    @Test
    public void newGroupChatOpensWithItsTypeAndName() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the screen with chat type 2 and a name. The test reads both back from private
        // fields.
        CreatGroupChatActivity.actionStart(from, 2, "第一支部群");
        CreatGroupChatActivity creat = openStarted(from, CreatGroupChatActivity.class);
        assertEquals("添加群聊", textOf(creat, R.id.title_textView));
        assertEquals(2, field(creat, "chatType"));
        assertEquals("第一支部群", field(creat, "toChatUserName"));
    }

    /**
     * Reads a private field by reflection. getDeclaredField only finds fields declared on the
     * object's exact class, not inherited ones, and throws NoSuchFieldException otherwise.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void shareTheShownPage() {
        signIn("13800000001", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebviewActivity.actionStart(from, server.url() + "/mobile/news?id=1", "资讯");
        WebviewActivity web = openStarted(from, WebviewActivity.class);
        WebView webView = web.findViewById(R.id.activity_webview_web);
        // The page that reports finished (id=2) differs from the starting URL (id=1). The shared
        // text ends with the finished page, which shows the last loaded URL is the one shared.
        String shown = server.url() + "/mobile/news?id=2";
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shown);
        click(web, R.id.activity_webview_img_third);
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("莘党员", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(shown));
    }
}
