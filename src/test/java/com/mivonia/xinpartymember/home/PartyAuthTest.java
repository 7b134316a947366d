/*
 * Tests the screen where the assignee of an authentication task approves or rejects an applicant,
 * reading backend state back from the store. Helpers find task 2502, the applicant ZHOUBA and that
 * user's group memberships in server.store. open() builds the screen and waits until approval is
 * enabled or a toast appears, and pickType() drives the member-type picker and hands its result
 * back to the screen. Tests check what a decision writes to the task and applicant, and that
 * invalid input or a refusal leaves both untouched.
 */
package com.mivonia.xinpartymember.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.PartyAuthActivity;
import com.mivonia.xinpartymember.activity.PartyFeeTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PartyAuthTest extends HomeTestCase {
    /**
     * The applicant named in the task's "task_apply" extra.
     */
    static final String ZHOUBA = "20000002-0000-0000-0000-000000000002";
    static final String TYPE1 = "50000002-0000-0000-0000-000000000001";

    private static JsonObject task() {
        return server.store.find("tasks", "id", "2502");
    }

    private static JsonObject applicant() {
        return server.store.find("users", "userGuid", ZHOUBA);
    }

    private static boolean isMember() {
        // Membership means exactly one groupRels row for the applicant, so approval adds one and
        // rejection adds none.
        return server.store.where("groupRels", "userGuid", ZHOUBA).size() == 1;
    }

    /** The screen for task 2502 once the applicant is shown. */
    private static PartyAuthActivity open(Intent intent) {
        PartyAuthActivity auth = Robolectric.buildActivity(PartyAuthActivity.class, intent).setup().get();
        // Stops at whichever comes first: the approve button enabled once the applicant has
        // loaded, or any toast from a failed load, as in the unknown-applicant test.
        waitFor(() -> auth.findViewById(R.id.activity_party_auth_yes).isEnabled() || ShadowToast.shownToastCount() > 0);
        return auth;
    }

    private static Intent task2502() {
        return new Intent(RuntimeEnvironment.getApplication(), PartyAuthActivity.class)
                .putExtra("task_apply", ZHOUBA).putExtra("task_id", "2502");
    }

    /** Picks the first member type in the picker and hands it back, as the system would. */
    private static void pickType(PartyAuthActivity auth) {
        auth.findViewById(R.id.activity_party_auth_type).performClick();
        // The click starts the picker for a result. The test builds the picker itself and passes
        // its result intent back with receiveResult.
        ShadowActivity.IntentForResult forResult = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(PartyFeeTypeActivity.class.getName(), forResult.intent.getComponent().getClassName());
        PartyFeeTypeActivity picker = Robolectric.buildActivity(PartyFeeTypeActivity.class, forResult.intent).setup().get();
        ListView types = picker.findViewById(R.id.activity_party_fee_type_pull_listview);
        // All 4 types must have loaded before row 0 is clicked.
        waitFor(() -> types.getAdapter().getCount() == 4);
        clickRow(types, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(auth).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void assigneeApprovesWithFeeAndMemberType() {
        ActivityController<HomeActivity> home = home(LISI);
        waitFor(() -> rows(home).size() == 7);
        // Row 4 is the single to-do task of 李四's home list.
        clickRow(list(home), 4);
        PartyAuthActivity auth = open(assertStarted(home.get(), PartyAuthActivity.class));
        assertEquals("姓名：周八", textOf(auth, R.id.activity_party_auth_name));
        assertEquals("手机号：13800000022", textOf(auth, R.id.activity_party_auth_mobile));

        pickType(auth);
        assertEquals("正式党员", textOf(auth, R.id.activity_party_auth_type));
        ((EditText) auth.findViewById(R.id.activity_party_auth_partyfee)).setText("15");
        auth.findViewById(R.id.activity_party_auth_yes).performClick();
        // The wait needs both the screen finishing and the fee in the store, so the assertions
        // below read the written state.
        waitFor(() -> auth.isFinishing() && applicant().has("partyFeeBaseValue"));
        assertTrue(task().get("pass").getAsBoolean());
        assertTrue(isMember());
        assertEquals(TYPE1, applicant().get("partyTypeGuid").getAsString());
        assertEquals(15.0, applicant().get("partyFeeBaseValue").getAsDouble(), 0);
        // The entered "15" is shown again with two decimals.
        assertEquals("15.00", textOf(auth, R.id.activity_party_auth_partyfee));
    }

    @Test
    public void approvalNeedsAValidFeeAndAType() {
        signIn(LISI, GROUP1);
        PartyAuthActivity auth = open(task2502());
        EditText fee = auth.findViewById(R.id.activity_party_auth_partyfee);
        // Each pair is a fee text and the toast it gets. Empty, non-numeric and zero are refused,
        // and a valid 1.5 then fails only because no type has been picked.
        String[][] cases = {{"", "请输入应交党费"}, {"abc", "请输入有效数值"}, {"0", "请输入有效数值"}, {"1.5", "请选择党员类型"}};
        for (String[] c : cases) {
            fee.setText(c[0]);
            auth.findViewById(R.id.activity_party_auth_yes).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // The accepted value was reformatted to two decimals, 1.5 to "1.50".
        assertEquals("1.50", fee.getText().toString());
        // Even after time passes, refused input neither finishes the screen nor ends the task.
        advance(500);
        assertFalse(auth.isFinishing());
        assertFalse(task().has("endTime"));
    }

    @Test
    public void rejectionEndsTheTaskWithoutMembership() {
        signIn(LISI, GROUP1);
        PartyAuthActivity auth = open(task2502());
        auth.findViewById(R.id.activity_party_auth_no).performClick();
        waitFor(auth::isFinishing);
        assertFalse(task().get("pass").getAsBoolean());
        assertFalse(isMember());
        assertFalse(applicant().has("partyTypeGuid"));
    }

    @Test
    public void onlyTheAssigneeDecidesAndARefusalChangesNothing() {
        // ZHAOLIU is not the task's assignee, so the backend refuses the approval with "no
        // permission(400)".
        signIn(ZHAOLIU, GROUP1);
        PartyAuthActivity auth = open(task2502());
        pickType(auth);
        ((EditText) auth.findViewById(R.id.activity_party_auth_partyfee)).setText("15");
        auth.findViewById(R.id.activity_party_auth_yes).performClick();
        waitFor(() -> "no permission(400)".equals(ShadowToast.getTextOfLatestToast()));
        advance(500);
        assertFalse(auth.isFinishing());
        assertFalse(task().has("endTime"));
        assertFalse(applicant().has("partyTypeGuid"));
    }

    @Test
    public void unknownApplicantKeepsTheDecisionButtonsOff() {
        signIn(LISI, GROUP1);
        // An applicant guid with no user row makes the load fail with "user is not exist(400)".
        PartyAuthActivity auth = open(task2502().putExtra("task_apply", "20000002-0000-0000-0000-00000000dead"));
        assertEquals("user is not exist(400)", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.findViewById(R.id.activity_party_auth_yes).isEnabled());
        assertFalse(auth.findViewById(R.id.activity_party_auth_no).isEnabled());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }
}
