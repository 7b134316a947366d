/*
 * Exercises the branch screens against the test backend: the paged and searchable branch list, a
 * branch page with its activity and member tabs, and a member's page with the follow button. Each
 * test builds its screen with Robolectric, waits for the asynchronous replies by polling adapter
 * counts or toasts, and then checks the extras that the next started activity received. Lists are
 * expected to grow in pages of five, so a first load shows five rows and one pull to load more
 * brings the sixth. The follow test keeps the friend list's controller alive across the follow so
 * it can check that the list reloads on restart.
 */
package com.mivonia.xinpartymember.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ActivityInfoActivity;
import com.mivonia.xinpartymember.activity.MienGroupActivity;
import com.mivonia.xinpartymember.activity.MienPageActivity;
import com.mivonia.xinpartymember.activity.MienUserInfoActivity;
import com.mivonia.xinpartymember.activity.MyFriendActivity;
import com.mivonia.xinpartymember.model.ActivityModel;
import com.mivonia.xinpartymember.model.MienGroupModel;
import com.mivonia.xinpartymember.model.MienModel;
import com.mivonia.xinpartymember.model.MienUserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The branch list, the branch page with its members, and a member's page with follow. */
public class BranchTest extends BackendTestCase {
    /**
     * The test expects this guid on the page intent after the address search; MapTest reuses it as
     * the title of that branch's marker.
     */
    static final String GROUP4 = "10000000-3333-0000-0000-000000000004";
    /**
     * SUN is expected as the guid of the first member row, and also as the account signed in by
     * phone in the self-follow test, which is why that follow is refused.
     */
    static final String SUN = "20000000-3333-0000-0000-000000000001";
    static final String WU = "20000000-3333-0000-0000-000000000003";

    @Test
    public void branchListPagesSearchesAndOpensTheBranchPage() {
        // the home screen's branch tile
        MienGroupActivity activity = openStarted(tapHomeTile(R.id.fragment_first_item3_img_4), MienGroupActivity.class);
        ListView list = activity.findViewById(R.id.acitvity_mien_group_listview);
        // Five rows first, then six after one load-more, so the first page holds five branches.
        waitFor(() -> list.getAdapter().getCount() == 5);
        pullToLoadMore(activity.findViewById(R.id.acitvity_mien_group_pull));
        waitFor(() -> list.getAdapter().getCount() == 6);

        // the search pages as the list does
        SearchView search = activity.findViewById(R.id.acitvity_mien_group_searchview);
        // setQuery with submit true fires the query listener as a pressed search would, and the
        // results page in the same way: five rows, then six after a load-more.
        search.setQuery("党支部", true);
        waitFor(() -> list.getAdapter().getCount() == 5);
        pullToLoadMore(activity.findViewById(R.id.acitvity_mien_group_pull));
        waitFor(() -> list.getAdapter().getCount() == 6);

        search.setQuery("和平路", true);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The narrower query leaves one row, and the guid of that row's model is what the branch
        // page must receive.
        assertEquals("第四党支部", ((MienGroupModel) list.getAdapter().getItem(0)).getGroupName());

        clickRow(list, 0);
        Intent page = assertStarted(activity, MienPageActivity.class);
        // The branch page takes the whole model as a Serializable extra under miengroupmodel_data,
        // the same key the other tests use to build it by hand.
        assertEquals(GROUP4, ((MienGroupModel) page.getSerializableExtra("miengroupmodel_data")).getGroupGuid());

        // a pull down drops the search and lists page 1 again
        pullToRefresh(activity.findViewById(R.id.acitvity_mien_group_pull));
        // Five rows again is the first page of the unfiltered list, not the single search hit.
        waitFor(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void unknownBranchAndSelfFollowAreRefused() {
        MienGroupModel group = new MienGroupModel();
        group.setGroupGuid("10000000-3333-0000-0000-00000000dead");
        // No stored branch is expected to have this guid; the click on activity_group_tv2 opens
        // the member tab, whose request is refused with a toast and leaves the member list empty.
        MienPageActivity page = Robolectric.buildActivity(MienPageActivity.class, new Intent().putExtra("miengroupmodel_data", group)).setup().get();
        page.findViewById(R.id.activity_group_tv2).performClick();
        waitFor(() -> ShadowToast.showedToast("group is not exist(400)"));
        assertEquals(0, ((ListView) page.findViewById(R.id.fragment_mien_user_listview)).getAdapter().getCount());

        signIn("13800003031", GROUP4);
        MienUserInfoActivity info = Robolectric.buildActivity(MienUserInfoActivity.class,
                new Intent().putExtra("extra_data", SUN)).setup().get();
        Button follow = info.findViewById(R.id.activity_mien_user_info_attention);
        // The test waits for the button to be enabled before clicking, and after the refusal its
        // label must still be the add-follow text.
        waitFor(() -> follow.isEnabled());
        follow.performClick();
        waitFor(() -> ShadowToast.showedToast("can not follow yourself(400)"));
        assertEquals("添加关注", follow.getText().toString());
    }

    @Test
    public void branchPageShowsTheGroupAndItsActivities() {
        MienGroupModel group = new MienGroupModel();
        group.setGroupGuid(GROUP1);
        group.setGroupName("第一党支部");
        MienPageActivity activity = Robolectric.buildActivity(MienPageActivity.class,
                new Intent().putExtra("miengroupmodel_data", group)).setup().get();
        ListView list = activity.findViewById(R.id.fragment_mien_listview);
        // the header row: the group's info from the backend
        waitFor(() -> list.getAdapter().getCount() == 2 && "李四".equals(((MienModel) list.getAdapter().getItem(0)).getUserName()));
        assertEquals("第一党支部", ((MienModel) list.getAdapter().getItem(0)).getTitle());
        assertEquals("社区第一党支部", ((MienModel) list.getAdapter().getItem(0)).getDescrip());
        assertEquals("第一党支部组织生活会", ((MienModel) list.getAdapter().getItem(1)).getTitle());
        // the page's view made anew keeps its one header row
        Fragment activities = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_group_pager + ":0");
        activity.getSupportFragmentManager().beginTransaction().detach(activities).attach(activities).commitNow();
        assertEquals(2, list.getAdapter().getCount());

        // the header row opens nothing, an activity row its detail
        clickRow(list, 0);
        // Clicking the header row must start no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        clickRow(list, 1);
        Intent info = assertStarted(activity, ActivityInfoActivity.class);
        assertEquals("a5000000-0000-0000-0000-000000000008", ((ActivityModel) info.getSerializableExtra("activitymodel_data")).getActivityGuid());
    }

    @Test
    public void branchPageListsMembersPagedAndOpensAMember() {
        MienGroupModel group = new MienGroupModel();
        group.setGroupGuid(GROUP4);
        group.setGroupName("第四党支部");
        Intent intent = new Intent().putExtra("miengroupmodel_data", group);
        MienPageActivity activity = Robolectric.buildActivity(MienPageActivity.class, intent).setup().get();
        // activity_group_tv2 switches to the member tab, whose list loads and pages separately
        // from the activity list.
        activity.findViewById(R.id.activity_group_tv2).performClick();
        ListView members = activity.findViewById(R.id.fragment_mien_user_listview);
        waitFor(() -> members.getAdapter().getCount() == 5);
        pullToLoadMore(activity.findViewById(R.id.fragment_mien_user_pull));
        waitFor(() -> members.getAdapter().getCount() == 6);
        // Row 0 is expected to be the SUN member, checked here by name and below by the guid
        // passed on click.
        assertEquals("杨帆", ((MienUserModel) members.getAdapter().getItem(0)).getUserName());

        clickRow(members, 0);
        assertEquals(SUN, assertStarted(activity, MienUserInfoActivity.class).getStringExtra("extra_data"));
    }

    @Test
    public void memberPageShowsGroupsAndFollowsThenFriendsRefresh() {
        // 朱琳 follows 杨帆 and opens 秦川's page
        signIn("13800003032", GROUP4);
        // The friend list is opened, then paused and stopped, so that its restart after the follow
        // shows whether it reloads on return; it holds one friend before the follow and two after.
        ActivityController<MyFriendActivity> friends = Robolectric.buildActivity(MyFriendActivity.class).setup();
        ListView friendList = friends.get().findViewById(R.id.activity_my_friend_listview);
        waitFor(() -> friendList.getAdapter().getCount() == 1);
        friends.pause().stop();

        MienUserInfoActivity info = Robolectric.buildActivity(MienUserInfoActivity.class,
                new Intent().putExtra("extra_data", WU)).setup().get();
        Button follow = info.findViewById(R.id.activity_mien_user_info_attention);
        waitFor(() -> follow.isEnabled());
        // The button must start enabled with the add-follow label, so the click below toggles it
        // to the cancel-follow label.
        assertEquals("添加关注", follow.getText().toString());
        // the user and the groups come in replies of their own
        waitFor(() -> textOf(info, R.id.activity_mien_user_info_name).equals("秦川")
                && !textOf(info, R.id.activity_mien_user_info_groupname).isEmpty());
        assertEquals("第四党支部党员", textOf(info, R.id.activity_mien_user_info_info));
        // With one group, the field holds that group's name followed by a CRLF.
        assertEquals("第四党支部\r\n", textOf(info, R.id.activity_mien_user_info_groupname));

        follow.performClick();
        waitFor(() -> "取消关注".equals(follow.getText().toString()));
        // restart then resume runs onRestart, onStart and onResume on the stopped friend list,
        // after which the followed member must appear as the second row.
        friends.restart().resume();
        waitFor(() -> friendList.getAdapter().getCount() == 2);
        assertEquals("秦川", ((MienUserModel) friendList.getAdapter().getItem(1)).getUserName());
    }
}
