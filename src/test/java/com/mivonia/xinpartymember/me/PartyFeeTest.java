package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.PartyFeeHistoryActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Fee types and the member's fee history. */
public class PartyFeeTest extends MeTestCase {

    @Test
    public void historyPagesOrdersAndAnUnpaidOneOpensPayment() {
        signIn(ZHANGSAN, GROUP1);  // twelve orders of 2024, January to September paid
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
        waitFor(() -> list.getAdapter().getCount() == 12);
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
