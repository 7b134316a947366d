package com.mivonia.xinpartymember.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.model.FirstListViewModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab's tests: the home screen of a signed-in user and its list rows as shown. */
abstract class HomeTestCase extends BackendTestCase {
    /** Signs in and opens the home screen; its first tab is shown. */
    static ActivityController<HomeActivity> home(String mobile) {
        signIn(mobile, mobile.equals(GUEST) ? GUEST_GROUP : GROUP1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        advance(300); // the banner is asked for 200 ms after the tasks
        return controller;
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ListView list(ActivityController<HomeActivity> home) {
        return home.get().findViewById(R.id.fragment_first_listview);
    }

    /** Each row as the user sees it: the banner's title, the tiles, a section title, a task's title / detail. */
    static List<String> rows(ActivityController<HomeActivity> home) {
        ListView list = list(home);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = rowView(list, i);
            switch (((FirstListViewModel) list.getAdapter().getItem(i)).getType()) {
                case 0:
                    rows.add("banner " + shownTexts(view));
                    break;
                case 2:
                    rows.add("tiles");
                    break;
                case 4:
                    rows.add("-");
                    break;
                case 5:
                    rows.add(shownTexts(view.findViewById(R.id.fragment_first_item6_note)));
                    break;
                default:
                    rows.add(shownTexts(view.findViewById(R.id.fragment_first_item4_textview_title)) + " / "
                            + shownTexts(view.findViewById(R.id.fragment_first_item4_textview_detail)));
            }
        }
        return rows;
    }

    /** The texts of the visible text views under view, joined by "|". */
    static String shownTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = shownTexts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) s.append(s.length() > 0 ? "|" : "").append(t);
            }
        }
        return s.toString();
    }
}
