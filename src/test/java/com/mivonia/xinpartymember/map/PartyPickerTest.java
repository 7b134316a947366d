/*
 * Drives the registration screen's group picker from end to end. openPicker taps the group field,
 * checks the request the registration screen sent, and builds the picker from that same intent.
 * Each test then pages, searches or cancels in the picker, and hands its reply back with
 * receiveResult. The picker's list is expected to show three groups, then six after a load-more,
 * to narrow to matches on a submitted query, and to show its empty view when nothing matches or a
 * refresh fails. The group field shows the name of the last group picked, and a cancelled pick
 * leaves it as it was.
 */
package com.mivonia.xinpartymember.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.PartyActivity;
import com.mivonia.xinpartymember.activity.RegistActivity;
import com.mivonia.xinpartymember.model.PartyModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The group picker of the registration screen. */
public class PartyPickerTest extends BackendTestCase {

    private static PartyActivity openPicker(RegistActivity regist) {
        regist.findViewById(R.id.activity_regist_edit_party).performClick();
        // The click must have started the picker for a result. The request code 3 checked below is
        // what the registration screen gets back along with the reply.
        ShadowActivity.IntentForResult request = shadowOf(regist).getNextStartedActivityForResult();
        assertEquals(PartyActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(3, request.requestCode);
        // Building from the captured intent gives the picker exactly the extras the registration
        // screen put on it.
        return Robolectric.buildActivity(PartyActivity.class, request.intent).setup().get();
    }

    @Test
    public void pickerPagesSearchesAndReturnsTheGroup() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        PartyActivity picker = openPicker(regist);
        ListView list = picker.findViewById(R.id.activity_party_listview);
        // The first load shows three groups, and one load-more brings the list to six, so the
        // count goes from 3 to 6.
        waitFor(() -> list.getAdapter().getCount() == 3);
        pullToLoadMore(picker.findViewById(R.id.activity_party_pullLayout));
        waitFor(() -> list.getAdapter().getCount() == 6);

        ((SearchView) picker.findViewById(R.id.activity_party_searchview)).setQuery("第四", true);
        // Submitting the query "第四" leaves only the one matching group, whose address is checked
        // next.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("和平路4号", ((PartyModel) list.getAdapter().getItem(0)).getAddress());
        clickRow(list, 0);

        // Tapping a row finishes the picker with RESULT_OK and puts the chosen group's id under
        // "groupGuid".
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(BranchTest.GROUP4, result.getStringExtra("groupGuid"));
        // Robolectric matches this request intent against the earlier startActivityForResult call
        // to recover its request code. The registration screen's onActivityResult then sees the
        // picker's real reply.
        shadowOf(regist).receiveResult(new Intent(regist, PartyActivity.class), Activity.RESULT_OK, result);
        assertEquals("第四党支部", textOf(regist, R.id.activity_regist_edit_party));
    }

    @Test
    public void backCancelsAndKeepsTheEarlierChoice() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        PartyActivity picker = openPicker(regist);
        ListView list = picker.findViewById(R.id.activity_party_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        clickRow(list, 0);
        // Forwards whatever code and intent the picker produced, so the first pick sets the field.
        shadowOf(regist).receiveResult(new Intent(regist, PartyActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("第一党支部", textOf(regist, R.id.activity_regist_edit_party));

        PartyActivity again = openPicker(regist);
        // Back leaves no chosen group. The registration screen must keep the name picked the first
        // time.
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        shadowOf(regist).receiveResult(new Intent(regist, PartyActivity.class), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("第一党支部", textOf(regist, R.id.activity_regist_edit_party));

        PartyActivity third = openPicker(regist);
        // The title bar's back button is a second way out, and it must both cancel and finish the
        // picker.
        third.findViewById(R.id.title_btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
        assertEquals(true, third.isFinishing());
    }

    @Test
    public void searchWithNoMatchLeavesTheListEmpty() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        PartyActivity picker = openPicker(regist);
        ListView list = picker.findViewById(R.id.activity_party_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        ((SearchView) picker.findViewById(R.id.activity_party_searchview)).setQuery("没有这个支部", true);
        // The empty view turning visible marks the end of the search, and only then is the zero
        // count read.
        waitFor(() -> list.getEmptyView().getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aFailedRefreshLeavesTheListEmpty() throws Exception {
        PartyActivity picker = openPicker(Robolectric.buildActivity(RegistActivity.class).setup().get());
        ListView list = picker.findViewById(R.id.activity_party_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // With the backend unreachable, the refresh fails with the "请求失败" toast, and the three
        // rows loaded earlier are expected to be gone.
        goOffline();
        pullToRefresh(picker.findViewById(R.id.activity_party_pullLayout));
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
