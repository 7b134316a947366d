/*
 * Shows a paged, pull-to-refresh list of branch entries from the server, either as a plain listing
 * or as the results of a search. Both request paths share pageIndex, pageSize and the isSearch
 * flag, and both pass their response to dealwith. dealwith turns each server entry into a
 * MienGroupModel, skips any whose group GUID is already listed, and stops the refresh and
 * load-more spinners. Pull-down refresh returns to the plain listing at page one, load-more
 * continues whichever mode is active, and submitting a non-empty query clears the list and
 * switches to search mode. Tapping a row opens MienPageActivity with that row's model.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.MienGroupAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNGroupHelper;
import com.mivonia.xinpartymember.model.MienGroupModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 支部风采
 */
public class MienGroupActivity extends BaseActivity  implements AdapterView.OnItemClickListener {
    private static final String TAG = "MienGroupActivity";
    private TextView textView_title;
    private ListView listView;              //列表
    private SearchView searchView;          //搜索框
    private PullToRefreshLayout pullToRefreshLayout;         //刷新控件

    private MienGroupAdapter adapter;        //支部风采适配器
    /**
     * Backs the adapter directly, so every change to this list must be followed by
     * adapter.notifyDataSetChanged before the ListView shows it.
     */
    private List<MienGroupModel> dataSource = new ArrayList<>();       //支部风采数据源

    /**
     * Starts the screen with no extras; the activity loads all of its data itself.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MienGroupActivity.class);
        context.startActivity(intent);
    }

    /**
     * Selects which request loadMore repeats: false for the plain listing, true for the search.
     * Query submit sets it and refresh clears it.
     */
    private boolean isSearch = false;

    //网络请求参数
    private int pageIndex = 1;
    /**
     * pageIndex above is the next page to request, starting at 1. pageSize is both the page length
     * sent to the server and the threshold dealwith uses to decide whether a page was full.
     */
    private int pageSize = 5;
    /**
     * Last submitted query; httpSearch resends it on every load-more while isSearch is true.
     */
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mien_group);

        // initView must run before the first request, because dealwith touches the adapter, the
        // refresh layout and the search view.
        initView();

        //刷新数据
        httpGetList();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("支部风采");

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.acitvity_mien_group_pull);
        pullToRefreshLayout.setRefreshListener(baseRefreshListener);

        listView = (ListView) findViewById(R.id.acitvity_mien_group_listview);
        adapter = new MienGroupAdapter(this,dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        setUpSearchView();
        // The empty view is attached to the ListView's parent and registered with setEmptyView, so
        // it appears only while the adapter has no rows.
        setEmptyview(this,listView);
    }

    /**
     * 设置空数据视图
     * @param context
     * @param listView
     */
    private void setEmptyview(Context context ,ListView listView) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        // Starts hidden; ListView switches its visibility from the adapter's row count.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    /**
     * 列表子项的点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataSource directly because the adapter is built on the same list and
        // no header views are added.
        MienGroupModel mienGroupModel = dataSource.get(position);
        MienPageActivity.actionStart(this,mienGroupModel);
    }

    /**
     * 刷新与加载监听
     */
    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {

        /**
         * 刷新
         */
        @Override
        public void refresh() {
            // Resets to page one and leaves search mode. The old rows stay until the response
            // arrives, and then dealwith clears them because pageIndex is 1.
            pageIndex = 1;
            isSearch = false;
            searchText = "";
            httpGetList();
        }

        /**
         * 加载更多
         */
        @Override
        public void loadMore() {
            // Re-requests pageIndex in the current mode. If the last page was short, pageIndex was
            // not advanced, so the same page is fetched again and addToDataSource drops the rows
            // already shown.
            if(!isSearch) {
                httpGetList();
            } else {
                httpSearch();
            }
        }
    };

    /**
     * 设置SearchView样式
     */
    private void setUpSearchView() {
        searchView = (SearchView) findViewById(R.id.acitvity_mien_group_searchview);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            /**
             * 搜索栏变化监听
             * @param query
             * @return
             */
            @Override
            public boolean onQueryTextSubmit(String query) {

                searchText = query;
                // An empty query only shows a toast and sends no request.
                if(TextUtils.isEmpty(searchText)){
                    DemoHelper.getInstance().showToast("搜索内容不能为空");
                } else {
                    searchView.clearFocus();
                    pageIndex = 1;
                    isSearch = true;
                    // Cleared here so the old rows vanish before results arrive; pageIndex 1 makes
                    // dealwith clear again on the first response.
                    dataSource.clear();
                    adapter.notifyDataSetChanged();
                    httpSearch();
                }

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * 查询
     */
    private void httpSearch() {
        // A new helper is built for each call, and the response comes back through
        // HttpCallBack.result, which forwards it to dealwith.
        XNGroupHelper xnGroupHelper = new XNGroupHelper();
        xnGroupHelper.search(this, searchText, pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                dealwith(baseModel);
            }
        });
    }

    /**
     * 加载数据
     */
    private void httpGetList() {
        XNGroupHelper xnGroupHelper = new XNGroupHelper();
        // Requests the plain listing using the fixed GUID string shown and the shared paging
        // state.
        xnGroupHelper.getData(this, "00000000-0000-0000-0000-000000000000", pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                dealwith(baseModel);
            }
        });
    }

    /**
     * 网络请求结果处理
     * @param baseModel
     */
    private void dealwith(XNBaseModel baseModel) {
        // A null model leaves the list untouched, but the spinners are still stopped at the end.
        if(baseModel != null) {
            // The cast assumes both the search and the listing helpers return an XNGroupModel.
            XNGroupModel groupModel = (XNGroupModel) baseModel;
            if(groupModel.getLists() != null) {

                // Page one replaces the list; later pages append to it.
                if(pageIndex == 1) {
                    dataSource.clear();
                    adapter.notifyDataSetChanged();
                }

                // Advances only on a full page. With pageSize 5, a response of 5 items moves from
                // page 1 to page 2, while 3 items leaves it at 1, so the next loadMore asks for
                // page 1 again.
                if(groupModel.getLists().size() >= pageSize) {
                    pageIndex++;
                }

                for (int i = 0; i < groupModel.getLists().size(); i++) {
                    MienGroupModel mienGroupModel = new MienGroupModel();
                    mienGroupModel.setAddress(groupModel.getLists().get(i).getAddress());
                    // The count comes from the response as a whole, so every row of one page gets
                    // the same value.
                    mienGroupModel.setCount(groupModel.getCount());
                    mienGroupModel.setCoverKey(groupModel.getLists().get(i).getCoverKey());
                    mienGroupModel.setCoverUrl(groupModel.getLists().get(i).getCoverUrl());
                    mienGroupModel.setCreateDate(groupModel.getLists().get(i).getCreateDate());
                    mienGroupModel.setDescrip(groupModel.getLists().get(i).getDescrip());
                    mienGroupModel.setEmail(groupModel.getLists().get(i).getEmail());
                    mienGroupModel.setFax(groupModel.getLists().get(i).getFax());
                    mienGroupModel.setGroupGuid(groupModel.getLists().get(i).getGroupGuid());
                    mienGroupModel.setGroupName(groupModel.getLists().get(i).getName());
                    mienGroupModel.setMemberCount(groupModel.getLists().get(i).getMemberNum());
                    mienGroupModel.setPhone(groupModel.getLists().get(i).getPhone());
                    mienGroupModel.setUserGuid(groupModel.getLists().get(i).getUserGuid());
                    mienGroupModel.setUserName(groupModel.getLists().get(i).getUserName());

                    addToDataSource(mienGroupModel);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Both are finished because the layout may be in either state; this also runs after a null
        // response.
        pullToRefreshLayout.finishLoadMore();
        pullToRefreshLayout.finishRefresh();
        searchView.clearFocus();
    }

    /**
     * 加入数据源
     */
    private void addToDataSource(MienGroupModel mienGroupModel) {
        // Linear scan of every row comparing group GUIDs, so the first-seen entry is kept and
        // later duplicates are dropped; each insert costs O(n).
        boolean isExist = false;
        for(MienGroupModel model:dataSource) {
            if(model.getGroupGuid().equals(mienGroupModel.getGroupGuid())) {
                isExist = true;
            }
        }
        if(!isExist){
            dataSource.add(mienGroupModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
