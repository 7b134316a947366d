/*
 * Drives the task-claim screen end to end against the test backend, checking both the screen and
 * the stored task afterwards. The helper assignee reads the task record from the backend, and
 * claim runs a whole claim: it starts the screen, presses claim and waits for the screen to close.
 * Each test signs in first, so every claim is made as that user. The first test reaches the claim
 * screen from the home list and checks that the list reloads, while the second feeds an intent
 * directly to check the refusals.
 */
package com.mivonia.xinpartymember.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.TaskClaimActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class TaskClaimTest extends HomeTestCase {
    static final String SUNQI = "20000002-0000-0000-0000-000000000001";

    /**
     * A claim is checked by its effect on the stored task rather than by what the screen shows; an
     * unclaimed task is expected to read as an empty string.
     */
    private static String assignee(String id) {
        return server.store.find("tasks", "id", id).get("assignee").getAsString();
    }

    /**
     * The screen finishing is the only signal the test uses that the click's request was answered,
     * whether it succeeded or was refused with a toast.
     */
    private static TaskClaimActivity claim(Intent intent) {
        TaskClaimActivity activity = Robolectric.buildActivity(TaskClaimActivity.class, intent).setup().get();
        activity.findViewById(R.id.activity_task_claim_btn_claim).performClick();
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void adminClaimsAnApplicationAndTheHomeListMovesIt() {
        ActivityController<HomeActivity> home = home(LISI);
        // Seven rows are expected before the claim; row 6, the last, must start the claim screen
        // with the task_apply and task_id extras checked below.
        waitFor(() -> rows(home).size() == 7);
        clickRow(list(home), 6);
        Intent intent = assertStarted(home.get(), TaskClaimActivity.class);
        assertEquals(SUNQI, intent.getStringExtra("task_apply"));
        assertEquals("2501", intent.getStringExtra("task_id"));

        TaskClaimActivity activity = Robolectric.buildActivity(TaskClaimActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.activity_task_claim_tv_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("孙七", name.getText().toString());
        assertEquals("13800000021", textOf(activity, R.id.activity_task_claim_tv_phone));
        activity.findViewById(R.id.activity_task_claim_btn_claim).performClick();
        waitFor(activity::isFinishing);
        // The home screen was opened as LISI, so the stored assignee must become LISI_GUID.
        assertEquals(LISI_GUID, assignee("2501"));

        // the refresh broadcast makes the home list reload when it shows again
        home.pause().resume();
        // After the reload only the row count, now six, and the rows at index 3 to 5 are checked;
        // the claimed application's row is expected among those three.
        waitFor(() -> rows(home).size() == 6);
        assertEquals(Arrays.asList("待办事项", "入党认证审批(认证审批) / 孙七申请入党认证", "入党认证审批(认证审批) / 周八申请入党认证"),
                rows(home).subList(3, 6));
    }

    @Test
    public void claimIsRefusedToMembersAndForClaimedTasks() {
        signIn(ZHANGSAN, GROUP1);
        // The one intent is reused for every claim below, because putExtra on an existing key
        // replaces its value, so only task_id changes between calls.
        Intent intent = new Intent().putExtra("task_apply", SUNQI).putExtra("task_id", "2501");
        claim(intent.setClass(RuntimeEnvironment.getApplication(), TaskClaimActivity.class));
        // A member's claim is refused with the backend's message and status as a toast, and the
        // task stays unassigned.
        assertEquals("no permission(400)", ShadowToast.getTextOfLatestToast());
        assertEquals("", assignee("2501"));

        signIn(ZHAOLIU, GROUP1);
        // Task 2502 already belongs to LISI, so this user's claim is refused and the assignee is
        // unchanged; the same user's claim on the still-free 2501 then succeeds.
        claim(intent.putExtra("task_id", "2502"));
        assertEquals("task is claimed(400)", ShadowToast.getTextOfLatestToast());
        assertEquals(LISI_GUID, assignee("2502"));
        claim(intent.putExtra("task_id", "2501"));
        assertTrue(assignee("2501").endsWith("000000000004"));
    }
}
