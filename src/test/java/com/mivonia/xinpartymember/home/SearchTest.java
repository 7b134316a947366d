/*
 * Tests the search screen opened by the home tab's search button. A query lists matching groups
 * first and then users, and rows() reads each result back as its visible texts joined by "|".
 * Tapping a group row opens MienPageActivity with the group model, and tapping a user row opens
 * MienUserInfoActivity with the user's guid. Other tests check that a query submitted twice at
 * once lists each hit once, and that an empty query only shows a toast.
 */
package com.mivonia.xinpartymember.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;
import android.widget.SearchView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.MienPageActivity;
import com.mivonia.xinpartymember.activity.MienUserInfoActivity;
import com.mivonia.xinpartymember.activity.SearchActivity;
import com.mivonia.xinpartymember.model.MienGroupModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends HomeTestCase {
    static final String GROUP4 = "10000000-3333-0000-0000-000000000004";
    /**
     * 赵六's user guid, expected as the extra when the second result is tapped.
     */
    static final String ZHAOLIU_GUID = "20000000-0000-0000-0000-000000000004";

    /** Opens the search screen with the home tab's search button. */
    static SearchActivity openSearch() {
        ActivityController<HomeActivity> home = home(LISI);
        home.get().findViewById(R.id.home_btn_search).performClick();
        return openStarted(home.get(), SearchActivity.class);
    }

    static SearchView searchView(SearchActivity search) {
        return search.findViewById(R.id.activity_search_searchview);
    }

    static ListView results(SearchActivity search) {
        return search.findViewById(R.id.activity_search_listview);
    }

    /** Each result row as shown: title / description. */
    static List<String> rows(SearchActivity search) {
        ListView list = results(search);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(shownTexts(rowView(list, i)));
        }
        return rows;
    }

    @Test
    public void searchListsGroupsThenUsersAndOpensTheRowTapped() {
        SearchActivity search = openSearch();
        // "4": the fourth branch's address (和平路4号), and the mobiles of 赵六 and 尤佳
        searchView(search).setQuery("4", true);
        waitFor(() -> results(search).getAdapter().getCount() == 3);
        // The one group comes first and the two users follow. 赵六's row shows only a name, while
        // 尤佳's also shows a second text.
        assertEquals(Arrays.asList("第四党支部|街道第四党支部", "赵六", "尤佳|第四党支部党员"), rows(search));

        clickRow(results(search), 0);
        Intent group = assertStarted(search, MienPageActivity.class);
        // The group row passes the whole MienGroupModel as a serializable extra, not just its
        // guid.
        assertEquals(GROUP4, ((MienGroupModel) group.getSerializableExtra("miengroupmodel_data")).getGroupGuid());
        clickRow(results(search), 1);
        // The user row passes the user's guid as "extra_data".
        assertEquals(ZHAOLIU_GUID, assertStarted(search, MienUserInfoActivity.class).getStringExtra("extra_data"));
    }

    @Test
    public void aSearchSentTwiceListsEachHitOnce() throws Exception {
        SearchActivity search = openSearch();
        int[] changes = {0};
        results(search).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // both group searches are answered before either user search
        synchronized (server.store) {
            // Both submits are made while the store is held, so their requests overlap on the
            // backend.
            searchView(search).setQuery("4", true);
            searchView(search).setQuery("4", true);
        }
        // A real sleep gives the background requests time to run; advancing the main looper alone
        // would not do that.
        Thread.sleep(300);
        // each submit, each group reply and each user reply
        waitFor(() -> changes[0] == 6);
        // The same three rows as a single search, so the second reply replaced the first instead
        // of adding to it.
        assertEquals(Arrays.asList("第四党支部|街道第四党支部", "赵六", "尤佳|第四党支部党员"), rows(search));
    }

    @Test
    public void anEmptySearchTextOnlyGivesItsToast() {
        SearchActivity search = openSearch();
        searchView(search).setQuery("4", true);
        waitFor(() -> results(search).getAdapter().getCount() == 3);
        // the SearchView itself hands no blank text on; the screen's own check answers an empty one
        searchView(search).setQuery(" ", true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The listener is read from the SearchView's field so that an empty text can be submitted
        // straight to the screen's handler.
        SearchView.OnQueryTextListener listener = ReflectionHelpers.getField(searchView(search), "mOnQueryChangeListener");
        listener.onQueryTextSubmit("");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        // An empty query leaves the previous results in place.
        assertEquals(3, results(search).getAdapter().getCount());
    }
}
