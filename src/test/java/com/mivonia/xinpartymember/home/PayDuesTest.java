/*
 * Tests the dues payment screen for an order in the store: what it shows, which payment buttons it
 * offers, the pay orders it creates for each platform, and how it ends on a paid answer or a
 * refused amount. order() builds the screen's intent from an order guid and a type extra, and
 * open() builds the screen and waits until the status text is filled.
 * PayService.setAnswerPaidForTest switches the payment answer, so the test that sets it restores
 * it in a finally block.
 */
package com.mivonia.xinpartymember.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.mivonia.pay.PayService;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class PayDuesTest extends HomeTestCase {
    static final String MAY = "60000002-0000-0000-0000-000000000001", APRIL = "60000002-0000-0000-0000-000000000002";

    /** The dues screen for an order once it is shown. */
    private static PayDuesActivity open(Intent intent) {
        PayDuesActivity pay = Robolectric.buildActivity(PayDuesActivity.class, intent).setup().get();
        // The status text fills only once the order has been read.
        waitFor(() -> textOf(pay, R.id.activity_pay_dues_status).length() > 0);
        return pay;
    }

    private static Intent order(String orderGuid, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), PayDuesActivity.class).putExtra("orderGuid", orderGuid).putExtra("type", type);
    }

    @Test
    public void memberPaysTheDuesOfAPartyFeeTask() {
        ActivityController<HomeActivity> home = home(ZHANGSAN);
        // 5 rows: the 3 fixed rows, the to-do header and the one dues task.
        waitFor(() -> rows(home).size() == 5);
        assertEquals(Arrays.asList("待办事项", "党费缴纳 / 2018年5月党费"), rows(home).subList(3, 5));
        clickRow(list(home), 4);
        Intent intent = assertStarted(home.get(), PayDuesActivity.class);
        assertEquals(MAY, intent.getStringExtra("orderGuid"));
        PayDuesActivity pay = open(intent);
        assertEquals("2018-05", textOf(pay, R.id.activity_pay_dues_title));
        // The stored amount is shown with a yuan sign and two decimals.
        assertEquals("￥20.00", textOf(pay, R.id.activity_pay_dues_account));
        assertEquals("党员类型：正式党员", textOf(pay, R.id.activity_pay_dues_type));
        assertEquals("未缴纳", textOf(pay, R.id.activity_pay_dues_status));

        pay.findViewById(R.id.activity_pay_dues_alipay).performClick();
        // The first payment creates one pay order. Its answer is not a paid one, so the result
        // reads 支付未完成.
        waitFor(() -> server.store.table("payOrders").size() == 1 && textOf(pay, R.id.activity_pay_dues_result).length() > 0);
        assertEquals("支付未完成", textOf(pay, R.id.activity_pay_dues_result));
        pay.findViewById(R.id.activity_pay_dues_wxpay).performClick();
        waitFor(() -> server.store.table("payOrders").size() == 2);
        List<String> platForms = Arrays.asList(server.store.table("payOrders").get(0).getAsJsonObject().get("platForm").getAsString(),
                server.store.table("payOrders").get(1).getAsJsonObject().get("platForm").getAsString());
        assertEquals(Arrays.asList("alipay", "wxpay"), platForms);
        // The wxpay order info carries the amount in hundredths, so 20.00 becomes total_fee=2000.
        assertTrue(server.store.table("payOrders").get(1).getAsJsonObject().get("orderInfo").getAsString().contains("total_fee=2000"));
        // Starting two payments leaves the order's status at 0.
        assertEquals(0, server.store.find("orders", "orderGuid", MAY).get("status").getAsInt());
    }

    @Test
    public void duesTileWithoutOrderAndPaidOrderOfferNoPayment() {
        signIn(ZHANGSAN, GROUP1);
        // With an empty orderGuid the screen shows that there are no dues and hides payment; it is
        // built directly rather than through open().
        PayDuesActivity none = Robolectric.buildActivity(PayDuesActivity.class, order("", 0)).setup().get();
        assertEquals("暂无待缴党费", textOf(none, R.id.activity_pay_dues_title));
        assertEquals(View.GONE, none.findViewById(R.id.activity_pay_dues_alipay).getVisibility());

        PayDuesActivity paid = open(order(APRIL, 1));
        assertEquals("已缴纳", textOf(paid, R.id.activity_pay_dues_status));
        assertEquals("￥20.00", textOf(paid, R.id.activity_pay_dues_account));
        assertEquals(View.GONE, paid.findViewById(R.id.activity_pay_dues_wxpay).getVisibility());
    }

    @Test
    public void paidAnswerReturnsToTheHistory() {
        signIn(ZHANGSAN, GROUP1);
        PayDuesActivity pay = open(order(MAY, 1));
        // Every later payment is answered as paid until the finally block switches this back for
        // other tests.
        PayService.setAnswerPaidForTest(true);
        try {
            pay.findViewById(R.id.activity_pay_dues_wxpay).performClick();
            waitFor(pay::isFinishing);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            PayService.setAnswerPaidForTest(false);
        }
    }

    @Test
    public void backendRefusesAPayOrderForAnotherAmount() {
        signIn(ZHANGSAN, GROUP1);
        PayDuesActivity pay = open(order(MAY, 0));
        JsonObject stored = server.store.find("orders", "orderGuid", MAY);
        // Changing the stored amount to 25.0 after the screen loaded 20 makes the two differ, so
        // the backend refuses the pay order.
        stored.addProperty("account", 25.0);
        pay.findViewById(R.id.activity_pay_dues_alipay).performClick();
        waitFor(() -> "account is error(400)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", textOf(pay, R.id.activity_pay_dues_result));
        // The refusal leaves no pay order and no result text.
        assertEquals(0, server.store.table("payOrders").size());
    }
}
