/*
 * Lets the user pick people for a group: a new group when no "groupId" extra is passed, or an
 * existing group whose members, owner and admins are marked as already present. Users come in
 * pages from two POST requests, a plain user list or a text search. Both replies go through one
 * listener that merges new users into the shared dataSource, sorts it and refreshes the list.
 * Pull-to-refresh restarts the plain list at page 1, while load-more continues whichever mode is
 * active. Tapping a row toggles its username in selectedUserName, and save returns the selected
 * names not already in the group as the "newmembers" array.
 */
package com.mivonia.xinpartymember.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.BaseActivity;
import com.mivonia.xinpartymember.chat.Constant;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.mivonia.xinpartymember.util.SpUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选人创建群组
 *
 */
public class GroupPickContactsActivity extends BaseActivity {
    /**
     * Kept to 23 characters, the log tag length limit older Android versions enforce.
     */
    private static final String TAG = "GroupPickContactsActivi";


    /**
     * Every user loaded so far across pages, shared with the adapter. It is cleared on refresh or
     * a new search.
     */
    private List<EaseUser> dataSource = new ArrayList<>();

    private PickContactAdapter contactAdapter;
    /**
     * True only when the activity was opened without a "groupId" extra.
     */
    protected boolean isCreatingNewGroup;
    /**
     * Usernames already in the group, or an empty list when creating one. They get a gray,
     * always-checked box and are filtered out of the saved result.
     */
    private List<String> existMembers;
    /**
     * Usernames ticked by tapping rows, in tap order. It may include existing members.
     */
    private List<String> selectedUserName = new ArrayList<>();
    private SearchView searchView;

    /**
     * Chooses which request load-more repeats: search when true, the plain list when false.
     */
    private boolean isSearch = false;
    /**
     * Next page to request, starting at 1. onSucceed advances it only when a reply fills a whole
     * page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String searchText;
    private PullToRefreshLayout pullToRefreshLayout;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_pick_contacts);
        setupPullToRefreshLayout();

        // A missing extra means a new group; otherwise the group is looked up locally to learn who
        // is already in it.
        String groupId = getIntent().getStringExtra("groupId");
        if (groupId == null) {
            //创建群
            isCreatingNewGroup = true;
        } else {
            //添加群成员
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
            // The owner and admins are appended to the member list so they count as already
            // present too.
            existMembers = group.getMembers();
            existMembers.add(group.getOwner());
            existMembers.addAll(group.getAdminList());

        }

        if (existMembers == null) {
            existMembers = new ArrayList<String>();
        }
        // The first page is requested before the adapter exists, which is why onSucceed
        // null-checks contactAdapter.
        httpGetUserList();
        final ListView listView = (ListView) findViewById(R.id.list);
        // The adapter gets the same dataSource list, so users added by the listener show up after
        // notifyDataSetChanged.
        contactAdapter = new PickContactAdapter(this, R.layout.em_row_contact_with_checkbox, dataSource);
        listView.setAdapter(contactAdapter);

        final EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);

        //设置item为多选模式
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
                String username = dataSource.get(position).getUsername();
                // Selection is kept by username rather than position, so it survives re-sorting
                // and later pages.
                if (selectedUserName.contains(username)) {
                    checkBox.setChecked(false);
                    selectedUserName.remove(username);
                } else {
                    selectedUserName.add(username);
                    checkBox.setChecked(true);
                }
            }
        });

        setUpSearchView();

    }

    /**
     * Sorts by initial letter, with the "#" bucket last and ties broken by nick. For example,
     * initials "B", "#", "A" end up as A, B, #, and two "A" users are ordered by nick.
     */
    private void sortDataSource() {
        Collections.sort(dataSource, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                int compare = 0;
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    compare = lhs.getNick().compareTo(rhs.getNick());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        compare = 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        compare = -1;
                    } else {
                        compare = lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                    }

                }
                return compare;
            }
        });
    }

    /**
     * Called at the start of onCreate, before contactAdapter is assigned. The refresh callback
     * relies on the adapter existing by the time the user pulls.
     */
    private void setupPullToRefreshLayout() {
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.em_activity_group_pick_contacts_pullLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh drops any search and goes back to page 1 of the plain list.
                dataSource.clear();
                contactAdapter.notifyDataSetChanged();
                pageIndex = 1;
                isSearch = false;
                searchText = "";
                httpGetUserList();

            }

            @Override
            public void loadMore() {
                // Load-more repeats the current mode with pageIndex. If the last reply was short,
                // pageIndex was not advanced, so the same page is asked for again and
                // addToDataSource drops the repeats.
                if (!isSearch) {
                    httpGetUserList();
                } else {
                    httpSearch();
                }
            }
        });
    }

    /**
     * Posts {pageIndex, pageSize} as JSON. The 1 tags the reply so noHttpListener knows it is a
     * list page.
     */
    private void httpGetUserList() {
        Request request = NoHttp.createStringRequest(Api.url_user_list, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            parame.put("pageIndex", pageIndex);
            parame.put("pageSize", pageSize);
            Log.e(TAG, "httpGetUserList: parame = " + parame);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this, 1, request, noHttpListener, true, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求失败");
            e.printStackTrace();
        }
    }

    /**
     * Adds a user unless one with the same username is already in the list, found by a full scan.
     * Placeholder usernames skip only the preference caching and are still added.
     */
    private void addToDataSource(EaseUser usermodel) {

        boolean contain = false;//已添加的不再处理
        for (EaseUser user : dataSource) {
            if (user.getUsername().equals(usermodel.getUsername())) {
                contain = true;
            }
        }
        if (!contain) {

            // Uses non-short-circuit &, so all four comparisons run; the result is the same as
            // with &&.
            boolean isNotPlaceholder = (!usermodel.getUsername().equals(Constant.NEW_FRIENDS_USERNAME)
                    & !usermodel.getUsername().equals(Constant.GROUP_USERNAME)
                    & !usermodel.getUsername().equals(Constant.CHAT_ROOM)
                    & !usermodel.getUsername().equals(Constant.CHAT_ROBOT));

            if (isNotPlaceholder && !TextUtils.isEmpty(usermodel.getUsername())) {
                // Avatar and nickname are cached in preferences under "<username>_pic" and
                // "<username>_nickname".
                if (!TextUtils.isEmpty(usermodel.getAvatar())) {//头像缓存
                    SpUtils.putString(this, usermodel.getUsername() + "_pic", usermodel.getAvatar());
                }
                if (!TextUtils.isEmpty(usermodel.getNickname())) {//nickname缓存
                    SpUtils.putString(this, usermodel.getUsername() + "_nickname", usermodel.getNickname());
                }

            }

            dataSource.add(usermodel);
        }
    }


    /**
     * Returns RESULT_OK with the new usernames as a String[] extra, which is empty when nothing
     * new was picked, then closes.
     */
    public void save(View v) {
        List<String> toBeAddMembers = getToBeAddMembers();
        setResult(RESULT_OK, new Intent().putExtra("newmembers", toBeAddMembers.toArray(new String[toBeAddMembers.size()])));
        finish();
    }

    /**
     * Keeps selection order and drops existing members. For example, selected [a, b] with existing
     * [b] gives [a].
     */
    private List<String> getToBeAddMembers() {
        List<String> members = new ArrayList<String>();
        int length = selectedUserName.size();
        for (int i = 0; i < length; i++) {
            String username = selectedUserName.get(i);
            if (!existMembers.contains(username)) {
                members.add(username);
            }
        }
        return members;
    }

    @Override
    public void back(View view) {
        finish();
    }

    private class PickContactAdapter extends EaseContactAdapter {

        /**
         * Per-position checked flags, sized to the list.
         */
        private boolean[] isCheckedArray;

        public PickContactAdapter(Context context, int resource, List<EaseUser> users) {
            super(context, resource, users);
            // Points the outer dataSource field at the list passed in, which in onCreate is that
            // same list.
            dataSource = users;
            isCheckedArray = new boolean[users.size()];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reallocated on every bind so that position stays within range after more pages are
            // added. Flags written earlier are discarded.
            isCheckedArray = new boolean[dataSource.size()];
            final View view = super.getView(position, convertView, parent);
            final String username = getItem(position).getUsername();
            String nickName = getItem(position).getNickname();
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            ImageView avatarView = (ImageView) view.findViewById(R.id.avatar);
            TextView nameView = (TextView) view.findViewById(R.id.name);
            // The name view shows the nickname, replacing what the base adapter bound.
            nameView.setText(nickName);
            if (checkBox != null) {
                if (existMembers != null && existMembers.contains(username)) {
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
                } else {
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                }
                // Boxes of existing members snap back to checked when toggled.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (existMembers.contains(username)) {
                            isChecked = true;
                            checkBox.setChecked(true);
                        }
                        isCheckedArray[position] = isChecked;
                    }
                });
                // Rows are recycled through convertView, so the check state is reset on every
                // bind, from existMembers or selectedUserName. Otherwise the previous row's state
                // would carry over. The listener is set first, so these setChecked calls also run
                // it.
                if (existMembers.contains(username)) {
                    checkBox.setChecked(true);
                    isCheckedArray[position] = true;
                } else {
                    checkBox.setChecked(selectedUserName.contains(username));
                }
            }
            return view;
        }
    }

    /**
     * Submitting non-empty text switches to search mode at page 1 and clears the list; empty text
     * only shows a toast. Typing alone does nothing, since onQueryTextChange ignores it.
     */
    private void setUpSearchView() {
        searchView = (SearchView) findViewById(R.id.em_activity_group_pick_contacts_searchview);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                //do search
                searchText = s;
                if (TextUtils.isEmpty(searchText)) {
                    DemoHelper.getInstance().showToast("搜索内容不能为空");
                } else {
                    searchView.clearFocus();
                    pageIndex = 1;
                    isSearch = true;
                    dataSource.clear();
                    contactAdapter.notifyDataSetChanged();
                    httpSearch();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    /**
     * Posts {pageIndex, pageSize, content} tagged 2. A failure here is only logged, with no toast.
     */
    private void httpSearch() {
        Request request = NoHttp.createStringRequest(Api.url_user_search, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            parame.put("pageIndex", pageIndex);
            parame.put("pageSize", pageSize);
            parame.put("content", searchText);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this, 2, request, noHttpListener, true, true);

        } catch (Exception e) {
            Log.e(TAG, "httpSearch: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Handles list (1) and search (2) replies the same way. Each "result" item's "easemobUserName"
     * becomes the username and its "userName" the nick. A missing "result" key makes getJSONArray
     * throw, which ends in the parse-failure toast.
     */
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            Log.e(TAG, "onSucceed: response = " + response);
            if (what == 1 || what == 2) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        JSONArray array = jsonObject.getJSONArray("result");
                        if (array != null) {
                            // With pageSize 10, a reply of 10 moves page 1 to 2, while a reply of
                            // 4 leaves it at 2 so the next load-more asks for page 2 again.
                            if (array.length() >= pageSize) pageIndex = pageIndex + 1;
                            for (int i = 0; i < array.length(); i++) {
                                EaseUser user = new EaseUser(array.getJSONObject(i).getString("easemobUserName"));
                                user.setNick(array.getJSONObject(i).getString("userName"));
                                addToDataSource(user);
                            }
                            // The whole merged list is re-sorted after each page, so new users are
                            // placed among the earlier ones.
                            sortDataSource();
                            if(contactAdapter != null){
                                contactAdapter.notifyDataSetChanged();
                            }
                        } else {
                            DemoHelper.getInstance().showToast("没有更多数据");
                        }
                        searchView.clearFocus();

                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("解析数据失败");
                        e.printStackTrace();
                    }
                } else {
                    DemoHelper.getInstance().showToast("请求失败");
                }
                // Both indicators are stopped whichever action started the request, and whether
                // the reply succeeded or returned an error code.
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            DemoHelper.getInstance().showToast("请求错误");
            pullToRefreshLayout.finishLoadMore();
            pullToRefreshLayout.finishRefresh();
        }
    };
}
