/*
 * Checks the contacts screen against the test backend: paging, search, how a short or empty page
 * is handled, and recovery after a failed refresh. Expected counts are derived from the backend's
 * user table rather than fixed, with pages of ten. The last test takes the app offline, then
 * points it back at the test server through the stored address and Api.update before it pulls
 * again.
 */
package com.mivonia.xinpartymember.map;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ContactAvtivity;
import com.mivonia.xinpartymember.model.UserModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The contacts: all users paged, and a search. */
public class ContactTest extends BackendTestCase {

    @Test
    public void contactsPagedThenSearched() {
        // The full user count caps each expected count: with 14 users the first page would show
        // 10, and the load-more would bring 14, not 20.
        int total = server.store.where("users", null, null).size();
        ContactAvtivity activity = Robolectric.buildActivity(ContactAvtivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contact_activity_listview);
        waitFor(() -> list.getAdapter().getCount() == Math.min(10, total));
        pullToLoadMore(activity.findViewById(R.id.contact_activity_pullLayout));
        waitFor(() -> list.getAdapter().getCount() == Math.min(20, total));

        ((SearchView) activity.findViewById(R.id.contact_activity_searchview)).setQuery("杨帆", true);
        waitFor(() -> list.getAdapter().getCount() == 1);
        UserModel user = (UserModel) list.getAdapter().getItem(0);
        assertEquals("mivonia_easemob_13800003031", user.getEasemobUserName());
        assertEquals("杨帆", rowText(list, 0, R.id.activity_contact_item1_textview_title));
        // The phone is expected with its middle four digits masked by asterisks.
        assertEquals("138****3031", rowText(list, 0, R.id.activity_contact_item1_textview_detail));
    }

    @Test
    public void aShortPageAskedAgainAddsNoDuplicatesAndAnEmptyReplySaysSo() {
        ContactAvtivity activity = Robolectric.buildActivity(ContactAvtivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contact_activity_listview);
        ((SearchView) activity.findViewById(R.id.contact_activity_searchview)).setQuery("1380000303", true);
        // The query matches six users, fewer than a page of ten, so loading more asks for that
        // short page again; the count must stay six with no row added twice.
        waitFor(() -> list.getAdapter().getCount() == 6);
        pullToLoadMoreAndWait(activity.findViewById(R.id.contact_activity_pullLayout));
        assertEquals(6, list.getAdapter().getCount());

        ((SearchView) activity.findViewById(R.id.contact_activity_searchview)).setQuery("没有这个人", true);
        // An empty search reply must empty the list and show a toast rather than keep the earlier
        // rows.
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aRefreshThatGotNoReplyCanBePulledAgain() throws Exception {
        ContactAvtivity activity = Robolectric.buildActivity(ContactAvtivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contact_activity_listview);
        View pull = activity.findViewById(R.id.contact_activity_pullLayout);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Going offline makes the next refresh fail with a request-error toast; the rest of the
        // test checks that the pull layout still takes another refresh afterwards.
        goOffline();
        pullToRefresh(pull);
        waitFor(() -> "请求错误".equals(ShadowToast.getTextOfLatestToast()));

        // Storing the server address under key_ip and then calling Api.update points further
        // requests at the test server again.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "key_ip", server.url());
        Api.update();
        pullToRefresh(pull);
        waitFor(() -> list.getAdapter().getCount() > 0);
    }
}
