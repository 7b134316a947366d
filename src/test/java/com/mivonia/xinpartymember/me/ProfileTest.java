package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.GreetingActivity;
import com.mivonia.xinpartymember.activity.GreetingDetailActivity;
import com.mivonia.xinpartymember.model2.XNGreetingModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The member's own profile: editing it, and the greeting cards from its dates. */
public class ProfileTest extends MeTestCase {

    @Test
    public void greetingsListEveryBirthdayAndPartyDaySince2018() {
        signIn(ZHANGSAN, GROUP1);  // born 1990-05-01, joined 2012-07-01
        GreetingActivity activity = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_greeting_lv);
        List<String> expected = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int year = 2018; year <= today.getYear(); year++) {
            if (!LocalDate.of(year, 5, 1).isAfter(today)) expected.add("生日贺卡 " + year + "-05-01");
            if (!LocalDate.of(year, 7, 1).isAfter(today)) expected.add("入党纪念日 " + year + "-07-01");
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(text(row(list, i), R.id.activity_greeting_item1_title) + " " + text(row(list, i), R.id.activity_greeting_item1_date));
        }
        assertEquals(expected, shown);

        clickRow(list, 1);
        Intent intent = started(activity, GreetingDetailActivity.class);
        assertEquals("入党纪念日", ((XNGreetingModel) intent.getSerializableExtra("model")).getTitle());
        GreetingDetailActivity card = Robolectric.buildActivity(GreetingDetailActivity.class, intent).setup().get();
        LinearLayout layout = card.findViewById(R.id.activity_greeting_detail_layout);
        assertEquals(R.mipmap.p2_greeting_party, shadowOf(layout.getBackground()).getCreatedFromResId());
        assertEquals("张三", ((TextView) layout.getChildAt(1)).getText().toString());
    }

    @Test
    public void noCardsWithoutBothDates() {
        signIn(ZHANGSAN, GROUP1);
        XNUserInfo.getInstance().getUserInfo().setBirthDay("1990-05-01");
        GreetingActivity activity = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        assertEquals(0, ((ListView) activity.findViewById(R.id.activity_greeting_lv)).getAdapter().getCount());
    }
}
