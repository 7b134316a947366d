/*
 * Checks the signed-in member's friends list, which holds the users they follow. It shows five
 * rows first and six after a load-more, and it is drawn with recycled row views. A row tap opens
 * that user's page, and unfollowing there makes the list reload on resume without that user. The
 * list activity is paused while the user page runs and resumed afterwards, as going back to it
 * would do.
 */
package com.mivonia.xinpartymember.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.MienUserInfoActivity;
import com.mivonia.xinpartymember.activity.MyFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The member's friends: the users they follow. */
public class FriendsTest extends BackendTestCase {

    @Test
    public void friendsArePagedAndReloadAfterAFollowChange() {
        signIn(ZHANGSAN, GROUP1);  // follows 李四, 王五, 赵六 and three of another branch
        // Stripping this user's tags sets up the recycled-row check below.
        server.store.find("users", "userGuid", "20000000-0000-0000-0000-000000000003").remove("tags");
        ActivityController<MyFriendActivity> controller = Robolectric.buildActivity(MyFriendActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.activity_my_friend_listview);
        // Six follows give 5 rows first, and 6 after one load-more.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("李四", rowText(list, 0, R.id.fragment_mien_user_item1_title));
        // 王五 has no tags: drawn into 李四's row, it shows none of his
        View row = list.getAdapter().getView(1, rowView(list, 0), list);
        assertEquals("王五", textOf(row, R.id.fragment_mien_user_item1_title));
        assertEquals("标签：", textOf(row, R.id.fragment_mien_user_item1_tags));
        pullToLoadMore(controller.get().findViewById(R.id.activity_my_friend_pull));
        waitFor(() -> list.getAdapter().getCount() == 6);

        clickRow(list, 0);
        Intent intent = assertStarted(controller.get(), MienUserInfoActivity.class);
        assertEquals("20000000-0000-0000-0000-000000000002", intent.getStringExtra("extra_data"));
        // Pausing before the user page opens, and resuming after, lets the list pick up the change
        // when it comes back.
        controller.pause();
        MienUserInfoActivity user = Robolectric.buildActivity(MienUserInfoActivity.class, intent).setup().get();
        Button attention = user.findViewById(R.id.activity_mien_user_info_attention);
        // The button is waited on until it is enabled and offers "取消关注", which shows that the
        // follow state has loaded and the member follows this user.
        waitFor(() -> attention.isEnabled() && "取消关注".equals(attention.getText().toString()));
        attention.performClick();
        waitFor(() -> "添加关注".equals(attention.getText().toString()));

        // Resuming reloads the list. The unfollowed user is gone, so 王五 moves to the top and six
        // follows become five rows.
        controller.resume();
        waitFor(() -> "王五".equals(rowText(list, 0, R.id.fragment_mien_user_item1_title)));
        assertEquals(5, list.getAdapter().getCount());
    }
}
