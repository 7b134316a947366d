package com.mivonia.xinpartymember.accounts;

import static com.mivonia.xinpartymember.accounts.AccountJobsTest.click;
import static com.mivonia.xinpartymember.accounts.AccountJobsTest.login;
import static com.mivonia.xinpartymember.accounts.AccountJobsTest.savedPwd;
import static com.mivonia.xinpartymember.accounts.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.LoginActivity;
import com.mivonia.xinpartymember.activity.ModifyPwdActivity;
import com.mivonia.xinpartymember.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.StandInServer;

/** The account jobs of the "me" tab (change password, log out) and the server address dialog. */
public class AccountSettingsTest extends BackendTestCase {

    @Before
    public void freshLoginScreen() {
        // Same reset as in AccountJobsTest: the flag is static, and the login helper builds fresh
        // login screens.
        LoginActivity.isStopJump = false;
    }

    /** Signs LISI in on the login screen, opens home on the "me" tab; returns its list. */
    private static ListView meTab(HomeActivity[] home) {
        // The one-element array hands the HomeActivity back to the caller alongside the returned
        // list.
        LoginActivity login = login(LISI, "123456");
        home[0] = openStarted(login, HomeActivity.class);
        click(home[0], R.id.home_tab4);
        // Runs the tab switch on the main looper so that the list exists before findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        return home[0].findViewById(R.id.fragment_five_listview);
    }

    private static ModifyPwdActivity openModifyPwd() {
        HomeActivity[] home = new HomeActivity[1];
        ListView me = meTab(home);
        clickRow(me, 8); // 修改密码 (not a super admin)
        // openStarted asserts that the row click started ModifyPwdActivity and builds that screen
        // from the intent.
        return openStarted(home[0], ModifyPwdActivity.class);
    }

    private static void submit(ModifyPwdActivity modify, String old, String pwd, String again) {
        type(modify, R.id.activity_modify_editText_old_pwd, old);
        type(modify, R.id.activity_modify_editText_new_pwd, pwd);
        type(modify, R.id.activity_modify_editText_new_pwd_again, again);
        // Cleared so that callers can tell this submission's toast from an older one.
        ShadowToast.reset();
        click(modify, R.id.activity_modify_btn_submit);
    }

    @Test
    public void changePassword() {
        ModifyPwdActivity modify = openModifyPwd();
        submit(modify, "123456", "abc789", "abc789");
        waitFor(modify::isFinishing);
        // A successful change sends the user back to login, clears the saved branch and saves the
        // new password.
        assertStarted(modify, LoginActivity.class);
        assertEquals("abc789", savedPwd());
        assertEquals("", SpUtils.getString(modify, "groupGuid"));
        assertFalse(login(LISI, "123456").isFinishing());
        assertTrue(login(LISI, "abc789").isFinishing());
    }

    @Test
    public void changePasswordRefusals() {
        ModifyPwdActivity modify = openModifyPwd();
        submit(modify, "123456", "abc789", "abc780");
        // A mismatch of the two new passwords is read without waiting, so its toast is already
        // there when the click returns.
        assertEquals("两次输入新密码不一致", ShadowToast.getTextOfLatestToast());
        submit(modify, "654321", "abc789", "abc789");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("oldPwd is error(400)", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("123456", savedPwd());
        assertTrue(login(LISI, "123456").isFinishing());
    }

    @Test
    public void logOutGoesBackToLoginWithoutThePassword() {
        HomeActivity[] home = new HomeActivity[1];
        ListView me = meTab(home);
        // The log-out button sits in the list's last row.
        int footer = me.getAdapter().getCount() - 1;
        rowView(me, footer).findViewById(R.id.fragment_five_item3_btn_logout).performClick();
        waitFor(home[0]::isFinishing);
        assertStarted(home[0], LoginActivity.class);
        assertEquals("", SpUtils.getPwdString(home[0]));
        assertEquals("", SpUtils.getString(home[0], "groupGuid"));
        // the login screen keeps the account and does not log in by itself
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs pending main-looper work, so an automatic login would already have started before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LISI, textOf(login, R.id.activity_login_edit_account));
        assertFalse(login.isFinishing());
    }

    /**
     * Depth-first search for the first EditText under view; returns null when there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        // The loop condition stops at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void serverAddressIsWhereTheNextRequestGoes() throws Exception {
        StandInServer other = new StandInServer(new File("stubs/backend/seed"));
        other.start(0);
        try {
            // only the other server knows this password
            other.store.find("users", "mobile", LISI).addProperty("passWord", "other1");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Two taps on the title open the address dialog read next.
            click(login, R.id.title_textView);
            click(login, R.id.title_textView);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            findEditText(dialog.getWindow().getDecorView()).setText(other.url());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(other.url(), SpUtils.getString(login, "key_ip"));
            // Advances the looper clock by a second, so that a delayed toast showing the new
            // address gets posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(other.url(), ShadowToast.getTextOfLatestToast());

            type(login, R.id.activity_login_edit_account, LISI);
            type(login, R.id.activity_login_edit_pwd, "other1");
            click(login, R.id.activity_login_btn_login);
            // Finishing shows that the login reached the other server, the only one that accepts
            // this password.
            waitFor(login::isFinishing);
        } finally {
            // Stopped in finally so that a failed assertion does not leave the second server
            // running.
            other.stop();
        }
    }
}
