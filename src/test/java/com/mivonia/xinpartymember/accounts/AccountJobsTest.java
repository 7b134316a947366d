package com.mivonia.xinpartymember.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ForgetActivity;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.LoginActivity;
import com.mivonia.xinpartymember.activity.LoginSelectActivity;
import com.mivonia.xinpartymember.activity.PartyActivity;
import com.mivonia.xinpartymember.activity.RegistActivity;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.AESUtil;
import com.mivonia.xinpartymember.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of the login screen: login, guest, branch choice, register, forgotten password. */
public class AccountJobsTest extends BackendTestCase {
    @Before
    public void freshLoginScreen() {
        // isStopJump is a static field, so a value set during one test would carry over into the
        // next LoginActivity; clearing it keeps every test starting from the same login behaviour.
        LoginActivity.isStopJump = false;
    }

    /**
     * Sets the text without simulating key presses; the view under id must be a TextView or a
     * subclass such as EditText, or the cast throws ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener at once on the test thread; a request it starts replies
        // later from another thread, so callers follow it with waitFor.
        activity.findViewById(id).performClick();
    }

    static String savedPwd() {
        String hex = SpUtils.getPwdString(RuntimeEnvironment.getApplication());
        // The password is stored as a hex string of AES ciphertext; an empty preference means none
        // is saved, and it is returned as empty rather than passed to decrypt.
        return hex.isEmpty() ? "" : AESUtil.decrypt(AESUtil.hexStrToByte(hex), "AES_KEY_16_CHARS");
    }

    /** Types account and password on a login screen (no saved password) and presses 登录; waits for the reply's toast or screen. */
    static LoginActivity login(String mobile, String pwd) {
        // Clearing the saved password first stops the new screen from filling it in and logging in
        // by itself before the test types (see savedAccountLogsInAgainOnResume).
        SpUtils.putPwdString(RuntimeEnvironment.getApplication(), "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_edit_account, mobile);
        type(login, R.id.activity_login_edit_pwd, pwd);
        // Reset so that both the wait below and the caller's toast checks see only a toast from
        // this press, not one left by an earlier login call.
        ShadowToast.reset();
        click(login, R.id.activity_login_btn_login);
        // Either outcome ends the wait: success starts another screen, a refusal shows a toast.
        // peek leaves the started intent queued for the caller's assertStarted.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** The verification code the stand-in issued for mobile (it would go out by SMS). */
    static String issuedCode(String mobile) {
        return server.store.find("vcodes", "mobile", mobile).get("vcode").getAsString();
    }

    @Test
    public void loginOpensHomeAndKeepsTheAccount() {
        LoginActivity login = login(LISI, "123456");
        assertTrue(login.isFinishing());
        assertStarted(login, HomeActivity.class);
        assertEquals("李四", XNUserInfo.getInstance().getUserInfo().getUserName());
        assertEquals(LISI, SpUtils.getAccountString(login));
        // savedPwd decrypts what the screen stored, so this checks the whole round trip of the
        // saved password.
        assertEquals("123456", savedPwd());
        assertEquals("10000000-0000-0000-0000-000000000001", SpUtils.getString(login, "groupGuid"));
    }

    @Test
    public void loginRefusalsToast() {
        // Four refusals in turn, each on a fresh login screen: empty mobile, empty password, wrong
        // password, unknown mobile; none of them finishes the screen.
        assertFalse(login("", "123456").isFinishing());
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login(LISI, "").isFinishing());
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login(LISI, "654321").isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login("13899999999", "123456").isFinishing());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // After only refusals, no account has been written to preferences.
        assertEquals("", SpUtils.getAccountString(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void savedAccountLogsInAgainOnResume() {
        login(LISI, "123456");
        // Dropping the in-memory user is like a fresh start of the app; the saved account and
        // password stay in preferences.
        XNUserInfo.getInstance().setUserInfo(null);
        // the app is opened again: the saved password comes back decrypted and logs in by itself
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("123456", textOf(again, R.id.activity_login_edit_pwd));
        // No button is pressed here: the screen starts the login itself from the saved values.
        waitFor(again::isFinishing);
        assertStarted(again, HomeActivity.class);
        assertEquals(LISI, XNUserInfo.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void guestLoginOpensAWorkingHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.activity_login_btn_youke);
        waitFor(login::isFinishing);
        Intent home = assertStarted(login, HomeActivity.class);
        // the guest's account is not kept, but home and its "me" tab read the guest's info
        assertEquals("", SpUtils.getAccountString(login));
        assertEquals("", SpUtils.getPwdString(login));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        click(activity, R.id.home_tab4);
        // Lets the tab switch and the list fill on the main looper before row 0 is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("游客(游客)", rowText(activity.findViewById(R.id.fragment_five_listview), 0, R.id.fragment_five_item1_text_name));
    }

    @Test
    public void aUserOfThreeBranchesPicksOne() {
        // This mobile belongs to three branches, so the login stops at a branch chooser instead of
        // finishing the login screen.
        LoginActivity login = login("13800000003", "123456");
        assertFalse(login.isFinishing());
        LoginSelectActivity select = openStarted(login, LoginSelectActivity.class);
        android.widget.ListView list = select.findViewById(R.id.activity_login_select_listview);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 is the second of the three branches; the asserts below expect its name and
        // groupGuid.
        clickRow(list, 1);
        waitFor(select::isFinishing);
        assertStarted(select, HomeActivity.class);
        assertEquals("第二党支部", XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupName());
        // After the choice, the user info holds only the chosen branch, not all three.
        assertEquals(1, XNUserInfo.getInstance().getUserInfo().getGroupRels().size());
        assertEquals("10000000-0000-0000-0000-000000000002", SpUtils.getString(select, "groupGuid"));
        // the chosen branch is sent with the next login, when the app is opened again
        XNUserInfo.getInstance().setUserInfo(null);
        // Cleared again before the next login screen, which has to sign in by itself for the role
        // check below.
        LoginActivity.isStopJump = false;
        // Waits until the new screen's automatic login finishes it; the role read next comes from
        // the branch sent with that login.
        waitFor(Robolectric.buildActivity(LoginActivity.class).setup().get()::isFinishing);
        assertEquals("Admin", XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName());
    }

    @Test
    public void registerThenLogIn() {
        // The controller is kept so that the login screen can be paused while registering and
        // resumed afterwards, which is when it shows the new account.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        click(login, R.id.activity_login_btn_regist);
        RegistActivity regist = openStarted(login, RegistActivity.class);
        // Pausing mirrors the login screen going into the background under the register screen.
        loginScreen.pause();
        String mobile = "13811112222";
        type(regist, R.id.activity_regist_edit_account, mobile);
        click(regist, R.id.activity_regist_btn_vcode);
        // The code request has to succeed before issuedCode can find a record for this mobile.
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(regist, R.id.activity_regist_edit_vcode, issuedCode(mobile));
        type(regist, R.id.activity_regist_edit_pwd, "pass01");
        type(regist, R.id.activity_regist_edit_pwd_again, "pass01");
        type(regist, R.id.activity_regist_edit_name, "孙七");
        click(regist, R.id.activity_regist_edit_party);
        Intent picker = shadowOf(regist).getNextStartedActivityForResult().intent;
        assertEquals(PartyActivity.class.getName(), picker.getComponent().getClassName());
        // The party picker is not built; its result is handed straight back with receiveResult,
        // carrying the chosen groupGuid and groupName.
        shadowOf(regist).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("groupGuid", "10000000-0000-0000-0000-000000000003").putExtra("groupName", "第三党支部"));
        click(regist, R.id.activity_regist_btn_finish);
        waitFor(regist::isFinishing);

        // back on the login screen the new account is filled in; 登录 takes it home
        loginScreen.resume();
        assertFalse(login.isFinishing());
        assertEquals(mobile, textOf(login, R.id.activity_login_edit_account));
        click(login, R.id.activity_login_btn_login);
        waitFor(login::isFinishing);
        assertEquals("孙七", XNUserInfo.getInstance().getUserInfo().getUserName());
        assertEquals("第三党支部", XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupName());
    }

    /** Registers through the screen with the given code; returns the toast. */
    private static String register(String mobile, String vcode) {
        // Each call builds its own register screen and fills every field the same way, so only the
        // mobile and the code vary between calls.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.activity_regist_edit_account, mobile);
        type(regist, R.id.activity_regist_edit_vcode, vcode);
        type(regist, R.id.activity_regist_edit_pwd, "pass01");
        type(regist, R.id.activity_regist_edit_pwd_again, "pass01");
        type(regist, R.id.activity_regist_edit_name, "孙七");
        click(regist, R.id.activity_regist_edit_party);
        shadowOf(regist).receiveResult(shadowOf(regist).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("groupGuid", "10000000-0000-0000-0000-000000000001").putExtra("groupName", "第一党支部"));
        // Reset so that a toast from an earlier call is not taken as this reply.
        ShadowToast.reset();
        click(regist, R.id.activity_regist_btn_finish);
        waitFor(() -> regist.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return regist.isFinishing() ? "registered" : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Asks for a code on a fresh register screen and waits for any toast, success or refusal,
     * without checking which.
     */
    private static void requestCode(String mobile) {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.activity_regist_edit_account, mobile);
        ShadowToast.reset();
        click(regist, R.id.activity_regist_btn_vcode);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void registerNeedsTheCodeIssuedForThatMobileOnce() {
        requestCode("13811113333");
        // Two mobiles get codes, so the second mobile's code can be tried on the first mobile.
        requestCode("13811114444");
        String other = issuedCode("13811114444");
        assertEquals("vcode is error(400)", register("13811113333", other));
        assertEquals("registered", register("13811113333", issuedCode("13811113333")));
        // the code is used up, and a registered mobile can't register again
        assertNull(server.store.find("vcodes", "mobile", "13811113333"));
        requestCode("13811113333");
        // A fresh code does not help once the mobile is already registered.
        assertEquals("mobile is exist(400)", register("13811113333", issuedCode("13811113333")));
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.activity_login_btn_forget);
        ForgetActivity forget = openStarted(login, ForgetActivity.class);
        type(forget, R.id.activity_forget_edit_account, LISI);
        click(forget, R.id.activity_forget_btn_vcode);
        waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.activity_forget_edit_pwd, "newpw1");
        type(forget, R.id.activity_forget_edit_pwd_again, "newpw1");
        // a wrong code changes nothing
        type(forget, R.id.activity_forget_edit_vcode, "x" + issuedCode(LISI));
        click(forget, R.id.activity_forget_btn_submit);
        // The refusal leaves the form open, so the right code can be typed into the same screen.
        waitFor(() -> "vcode is error(400)".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.activity_forget_edit_vcode, issuedCode(LISI));
        click(forget, R.id.activity_forget_btn_submit);
        waitFor(forget::isFinishing);
        // Success keeps the account and the new password in preferences, as a login does.
        assertEquals(LISI, SpUtils.getAccountString(forget));
        assertEquals("newpw1", savedPwd());
        assertFalse(login(LISI, "123456").isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login(LISI, "newpw1").isFinishing());
    }
}
