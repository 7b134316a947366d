/*
 * Tests the party-dues calculator screen: the user picks a dues type, types a base amount and
 * presses calculate, and the test reads the formatted result. chooseType skips the picker by
 * answering the screen's request for a result with an intent that carries a name and a type guid,
 * while the first test runs the real picker against the backend and hands its result back. fee
 * fills the base field, presses calculate and returns the result field's text, which stays empty
 * when the input is refused.
 */
package com.mivonia.xinpartymember.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.CountActivity;
import com.mivonia.xinpartymember.activity.PartyFeeTypeActivity;
import com.mivonia.xinpartymember.model.PartyFeeTypeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The dues calculator. */
public class CountTest extends BackendTestCase {

    private static void chooseType(CountActivity count, String name) {
        count.findViewById(R.id.activity_count_edittext_leibie).performClick();
        // The click must have started PartyFeeTypeActivity for a result; receiveResult then
        // delivers the given code and intent to onActivityResult as if that activity had finished.
        ShadowActivity.IntentForResult request = shadowOf(count).getNextStartedActivityForResult();
        assertEquals(PartyFeeTypeActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(count).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("name", name).putExtra("partyFeeTypeGuid", "type-" + name));
    }

    private static String fee(CountActivity count, String base) {
        ((EditText) count.findViewById(R.id.activity_count_edittext_jisu)).setText(base);
        count.findViewById(R.id.activity_count_btn_jiesuan).performClick();
        return textOf(count, R.id.activity_count_edittext_jieguo);
    }

    @Test
    public void feeFromTheTypePickedAndTheBase() {
        CountActivity count = Robolectric.buildActivity(CountActivity.class).setup().get();
        count.findViewById(R.id.activity_count_edittext_leibie).performClick();
        ShadowActivity.IntentForResult request = shadowOf(count).getNextStartedActivityForResult();
        PartyFeeTypeActivity types = Robolectric.buildActivity(PartyFeeTypeActivity.class, request.intent).setup().get();
        ListView list = types.findViewById(R.id.activity_party_fee_type_pull_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        int inService = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row is picked by type name, so the test does not depend on the order in which
            // the backend returns the types.
            if ("在职党员".equals(((PartyFeeTypeModel) list.getAdapter().getItem(i)).getName())) inService = i;
        }
        clickRow(list, inService);
        // The picker's own result code and intent are passed back, so the calculator sees exactly
        // what the row click set.
        shadowOf(count).receiveResult(request.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        assertEquals("在职党员", textOf(count, R.id.activity_count_edittext_leibie));
        // At this type a base of 4000 gives 40.00, that is one percent, shown with two decimals.
        assertEquals("40.00", fee(count, "4000"));
    }

    @Test
    public void ratesByBandAndTypeWithTheMinimum() {
        CountActivity count = Robolectric.buildActivity(CountActivity.class).setup().get();
        chooseType(count, "在职党员");
        // The expected figures amount to banded rates: 3000 gives 15.00 (0.5%), 8000 gives 120.00
        // (1.5%) and 12000 gives 240.00 (2%); 30 at 0.5% would be 0.15, yet 0.20 is expected, so a
        // minimum applies.
        assertEquals("15.00", fee(count, "3000"));
        assertEquals("120.00", fee(count, "8000"));
        assertEquals("240.00", fee(count, "12000"));
        assertEquals("0.20", fee(count, "30"));
        chooseType(count, "离退休党员");
        // For the retired type, 5000 gives 25.00 (0.5%) and 6000 gives 60.00 (1%).
        assertEquals("25.00", fee(count, "5000"));
        assertEquals("60.00", fee(count, "6000"));
        chooseType(count, "学生党员");
        // The student type is expected to give 0.20 even on a base of 9000.
        assertEquals("0.20", fee(count, "9000"));
    }

    @Test
    public void refusesMissingTypeOrBase() {
        CountActivity count = Robolectric.buildActivity(CountActivity.class).setup().get();
        // The checks run in order: with no type the result stays empty and the toast asks for a
        // type, then an empty base is refused, then a base that is not a valid number such as
        // "1e".
        assertEquals("", fee(count, "4000"));
        assertEquals("请选择党费类别", ShadowToast.getTextOfLatestToast());
        chooseType(count, "在职党员");
        assertEquals("", fee(count, ""));
        assertEquals("请输入党费基数", ShadowToast.getTextOfLatestToast());
        assertEquals("", fee(count, "1e"));
        assertEquals("请输入有效数值", ShadowToast.getTextOfLatestToast());
    }
}
