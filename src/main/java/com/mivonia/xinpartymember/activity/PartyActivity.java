/*
 * Shows a paged, searchable list of party branches and returns the one the user taps to the screen
 * that opened it. The list request and the search request share pageIndex, pageSize and
 * dataSource, and isSearch decides which of the two a pull-up load-more repeats. Both callbacks
 * turn each returned group into a PartyModel and add it through addToDataSource, which drops
 * repeated group guids. Both callbacks also end the pull-to-refresh animations. Tapping a row puts
 * the group's guid and name in the result intent and finishes; the back button finishes with
 * RESULT_CANCELED.
 */
package com.mivonia.xinpartymember.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.PartyAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNGroupHelper;
import com.mivonia.xinpartymember.model.PartyModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupModel;

import java.util.ArrayList;
import java.util.List;

public class PartyActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    private static final String TAG = "PartyActivity";

    private TextView textView_title;
    private Button btn_back;

    /**
     * The context is cast to Activity, so this must be called from an Activity. The caller
     * receives the chosen branch under request code 3.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, PartyActivity.class);
        ((Activity)context).startActivityForResult(intent, 3);
    }

    private List<PartyModel> dataSource = new ArrayList<>();
    private SearchView searchView;
    private ListView listView;
    private PartyAdapter adapter;

    private boolean isSearch = false;
    private String searchText;

    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * pageIndex is 1-based and only advances when a full page arrives. For example, with pageSize
     * 3, a first page of 3 rows moves it to 2. A second page of 2 rows leaves it at 2, so the next
     * load-more asks for page 2 again and addToDataSource skips the rows already shown.
     */
    private int pageIndex = 1, pageSize = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party);

        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("党支部");

        btn_back = (Button) findViewById(R.id.title_btn_back);
        btn_back.setOnClickListener(this);

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_party_pullLayout);
        pullToRefreshLayout.setRefreshListener(baseRefreshListener);

        listView = (ListView) findViewById(R.id.activity_party_listview);

        adapter = new PartyAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        httpGetPartyList();
        setUpSearchView();

        setEmptyview(this, listView);
    }

    /**
     * Refresh always drops back to the unfiltered list from page 1 and clears the search state.
     * Load-more keeps whichever mode is active and uses the current pageIndex.
     */
    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            dataSource.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;

            isSearch = false;
            searchText = "";

            httpGetPartyList();
        }

        @Override
        public void loadMore() {
            if (!isSearch) {
                httpGetPartyList();
            } else {
                httpSearch();
            }
        }
    };

    /**
     * The list's parent must be a ViewGroup for the cast to work. The text view starts GONE, and
     * the ListView shows it only while the adapter has no rows.
     */
    private void setEmptyview(Context context, ListView listView) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setText("这里空空如也哦！");
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);

        ((ViewGroup) listView.getParent()).addView(textView);
        listView.setEmptyView(textView);
    }

    private void httpGetPartyList(){
        XNGroupHelper helper = new XNGroupHelper();
        helper.getData(this, "00000000-0000-0000-0000-000000000000", pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                // Only a non-null model with status 200 and at least one row changes the list. Any
                // other response leaves dataSource untouched but still falls through to stop the
                // refresh animations below.
                if (model != null && model.getStatusCode() == 200) {
                    XNGroupModel groupModel = (XNGroupModel) model;
                    if (groupModel.getLists().size() > 0) {

                        // Page 1 replaces the list instead of appending to it, so a fresh load
                        // never mixes with earlier rows.
                        if (pageIndex == 1) {
                            dataSource.clear();
                        }

                        if (groupModel.getLists().size() >= pageSize){
                            pageIndex++;
                        }

                        for (int i=0;i<groupModel.getLists().size();i++){
                            PartyModel partyModel = new PartyModel();
                            partyModel.setGroupName(groupModel.getLists().get(i).getName());
                            partyModel.setGroupGuid(groupModel.getLists().get(i).getGroupGuid());
                            partyModel.setAddress(groupModel.getLists().get(i).getAddress());
                            addToDataSource(partyModel);
                        }
                        if (adapter != null) adapter.notifyDataSetChanged();

                    }
                }

                // These run whether or not data arrived, so the keyboard closes and the refresh
                // and load-more spinners always stop.
                searchView.clearFocus();

                // 刷新结束，调用这个方法
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();

            }
        });
    }

    /**
     * Scans the whole list and compares group guids, so each add costs one pass over dataSource.
     * The new model's guid must be non-null. A guid already present is silently skipped.
     */
    private void addToDataSource(PartyModel model) {
        boolean isExist = false;
        for (PartyModel m : dataSource) {
            if (model.getGroupGuid().equals(m.getGroupGuid())) {
                isExist = true;
            }
        }
        if (!isExist) {
            dataSource.add(model);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

        if (searchView != null) {
            searchView.clearFocus();
        }

        // pos indexes the adapter's rows, which are the entries of dataSource.
        PartyModel model = (PartyModel) adapter.getItem(pos);

        Intent intent = new Intent();
        intent.putExtra("groupGuid", model.getGroupGuid());
        intent.putExtra("groupName", model.getGroupName());

        setResult(RESULT_OK, intent);
        finish();
    }

    private void setUpSearchView() {
        searchView = (SearchView) findViewById(R.id.activity_party_searchview);
        searchView.clearFocus();

        // 搜索点击事件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // searchText is stored before the emptiness check. An empty submit only shows a
                // toast and leaves isSearch, pageIndex and the list as they were.
                searchText = s;

                if (TextUtils.isEmpty(searchText)){
                    DemoHelper.getInstance().showToast("搜索内容不能为空");

                } else {
                    searchView.clearFocus();
                    pageIndex = 1;
                    isSearch = true;

                    dataSource.clear();
                    adapter.notifyDataSetChanged();

                    httpSearch();
                }



                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    /**
     * Mirrors httpGetPartyList but sends searchText. It accepts any non-null model without
     * checking its status code.
     */
    private void httpSearch() {
        XNGroupHelper helper = new XNGroupHelper();
        helper.search(this, searchText, pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    XNGroupModel groupModel = (XNGroupModel) model;
                    if (groupModel.getLists().size() > 0) {

                        if (pageIndex == 1) {
                            dataSource.clear();
                        }

                        if (groupModel.getLists().size() >= pageSize){
                            pageIndex++;
                        }

                        for (int i=0;i<groupModel.getLists().size();i++){
                            PartyModel partyModel = new PartyModel();
                            partyModel.setGroupName(groupModel.getLists().get(i).getName());
                            partyModel.setGroupGuid(groupModel.getLists().get(i).getGroupGuid());
                            partyModel.setAddress(groupModel.getLists().get(i).getAddress());
                            addToDataSource(partyModel);
                        }
                        if (adapter != null) adapter.notifyDataSetChanged();

                    }
                }

                searchView.clearFocus();

                // 刷新结束，调用这个方法
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled; it cancels the same way as the system back key.
        switch (v.getId()) {
            case R.id.title_btn_back: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
        }
    }
}
