/*
 * Drives the fee-type picker and the fee history screen under Robolectric against the test
 * server's store. The picker test compares the first row with the first partyTypes record and
 * reads the result set by a tap or by back. The history test pages through the member's orders and
 * follows taps on a paid row and an unpaid row.
 */
package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.PartyFeeHistoryActivity;
import com.mivonia.xinpartymember.activity.PartyFeeTypeActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Fee types and the member's fee history. */
public class PartyFeeTest extends BackendTestCase {

    @Test
    public void aPickedTypeIsReturnedByNameAndGuid() {
        signIn(ZHANGSAN, GROUP1);
        PartyFeeTypeActivity picker = Robolectric.buildActivity(PartyFeeTypeActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.activity_party_fee_type_pull_listview);
        // The rows come from the server, so the test waits until the adapter holds one before
        // reading row 0.
        waitFor(() -> list.getAdapter().getCount() > 0);
        JsonObject first = server.store.table("partyTypes").get(0).getAsJsonObject();
        assertEquals(first.get("name").getAsString(), rowText(list, 0, R.id.party_fee_type_item_name));
        clickRow(list, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The type's partyTypeGuid comes back under the key partyFeeTypeGuid, not under the
        // store's field name.
        assertEquals(first.get("name").getAsString(), shadowOf(picker).getResultIntent().getStringExtra("name"));
        assertEquals(first.get("partyTypeGuid").getAsString(), shadowOf(picker).getResultIntent().getStringExtra("partyFeeTypeGuid"));

        // A fresh picker is built because the first one already holds a result; back on it must
        // cancel and finish.
        picker = Robolectric.buildActivity(PartyFeeTypeActivity.class).setup().get();
        picker.findViewById(R.id.title_btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void historyPagesOrdersAndAnUnpaidOneOpensPayment() {
        signIn(ZHANGSAN, GROUP1);  // twelve orders of 2024 (January to September paid), the newest
        // The order count is taken from the store, so the load-more wait below follows whatever
        // the seed holds for this user.
        int orders = server.store.where("orders", "userGuid", ZHANGSAN_GUID).size();
        PartyFeeHistoryActivity activity = Robolectric.buildActivity(PartyFeeHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_party_fee_history_listview);
        // The first page shows ten rows, which leaves two of the twelve orders for the load-more
        // pull.
        waitFor(() -> list.getAdapter().getCount() == 10);
        View newest = rowView(list, 0);
        assertEquals("2024-12", textOf(newest, R.id.activity_party_fee_history_item1_title));
        assertEquals("未支付", textOf(newest, R.id.activity_party_fee_history_item1_status));
        assertEquals("-", textOf(newest, R.id.activity_party_fee_history_item1_paydate));
        // Row 3 is the fourth newest month, 2024-12 minus three, so 2024-09, the latest paid one.
        View paid = rowView(list, 3);
        assertEquals("已支付", textOf(paid, R.id.activity_party_fee_history_item1_status));
        assertEquals("2024-09-05 09:10:01", textOf(paid, R.id.activity_party_fee_history_item1_paydate));
        assertEquals("支付宝支付", textOf(paid, R.id.activity_party_fee_history_item1_platform));
        assertEquals("20.00", textOf(paid, R.id.activity_party_fee_history_item1_partyfee));

        PullToRefreshLayout pull = activity.findViewById(R.id.activity_party_fee_history_pullLayout);
        pullToLoadMore(pull);
        waitFor(() -> list.getAdapter().getCount() == orders);
        assertEquals("2024-01", rowText(list, 11, R.id.activity_party_fee_history_item1_title));
        // A refresh starts again from page one, which drops the list back to ten rows.
        pullToRefresh(pull);
        waitFor(() -> list.getAdapter().getCount() == 10);

        // A paid row only shows a toast. The unpaid newest row starts payment with its own order
        // guid and type 1.
        clickRow(list, 3);
        assertEquals("2024-09月党费已缴纳", latestToast());
        clickRow(list, 0);
        Intent pay = assertStarted(activity, PayDuesActivity.class);
        assertEquals("70000000-0000-0000-0000-000000000012", pay.getStringExtra("orderGuid"));
        assertEquals(1, pay.getIntExtra("type", 0));
    }
}
