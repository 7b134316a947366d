package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.PartyFeeHistoryActivity;
import com.mivonia.xinpartymember.activity.PartyFeeTypeActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Fee types and the member's fee history. */
public class PartyFeeTest extends MeTestCase {

    @Test
    public void aPickedTypeIsReturnedByNameAndGuid() {
        signInAs(ZHANGSAN, GROUP1);
        PartyFeeTypeActivity picker = Robolectric.buildActivity(PartyFeeTypeActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.activity_party_fee_type_pull_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        JsonObject first = server.store.table("partyTypes").get(0).getAsJsonObject();
        assertEquals(first.get("name").getAsString(), text(row(list, 0), R.id.party_fee_type_item_name));
        clickRow(list, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(first.get("name").getAsString(), shadowOf(picker).getResultIntent().getStringExtra("name"));
        assertEquals(first.get("partyTypeGuid").getAsString(), shadowOf(picker).getResultIntent().getStringExtra("partyFeeTypeGuid"));

        picker = Robolectric.buildActivity(PartyFeeTypeActivity.class).setup().get();
        picker.findViewById(R.id.title_btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void historyPagesOrdersAndAnUnpaidOneOpensPayment() {
        signInAs(ZHANGSAN, GROUP1);  // twelve orders of 2024 (January to September paid), the newest
        int orders = server.store.where("orders", "userGuid", ZHANGSAN_GUID).size();
        PartyFeeHistoryActivity activity = Robolectric.buildActivity(PartyFeeHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_party_fee_history_listview);
        waitFor(() -> list.getAdapter().getCount() == 10);
        View newest = row(list, 0);
        assertEquals("2024-12", text(newest, R.id.activity_party_fee_history_item1_title));
        assertEquals("未支付", text(newest, R.id.activity_party_fee_history_item1_status));
        assertEquals("-", text(newest, R.id.activity_party_fee_history_item1_paydate));
        View paid = row(list, 3);
        assertEquals("已支付", text(paid, R.id.activity_party_fee_history_item1_status));
        assertEquals("2024-09-05 09:10:01", text(paid, R.id.activity_party_fee_history_item1_paydate));
        assertEquals("支付宝支付", text(paid, R.id.activity_party_fee_history_item1_platform));
        assertEquals("20.00", text(paid, R.id.activity_party_fee_history_item1_partyfee));

        PullToRefreshLayout pull = activity.findViewById(R.id.activity_party_fee_history_pullLayout);
        pullUp(pull, list);
        waitFor(() -> list.getAdapter().getCount() == orders);
        assertEquals("2024-01", text(row(list, 11), R.id.activity_party_fee_history_item1_title));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, 20, 400);
        waitFor(() -> list.getAdapter().getCount() == 10);

        clickRow(list, 3);
        assertEquals("2024-09月党费已缴纳", toast());
        clickRow(list, 0);
        Intent pay = started(activity, PayDuesActivity.class);
        assertEquals("70000000-0000-0000-0000-000000000012", pay.getStringExtra("orderGuid"));
        assertEquals(1, pay.getIntExtra("type", 0));
    }
}
