/*
 * Shows the members of one group, whose guid arrives as an intent extra, a page of 5 at a time
 * with pull-to-refresh and load-more. Refresh resets the shared pageIndex to 1 and clears the list
 * when the answer arrives; load-more reuses the current index. Members are added only if their
 * user guid is not already listed. Tapping a member opens MienUserInfoActivity with that user's
 * guid.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.PeopleManagerAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNGroupMemHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupMemModel;

import java.util.ArrayList;

public class PeopleManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView textView_title;
    private PullToRefreshLayout pull;
    private ListView listView;
    private String groupGuid;

    /**
     * The "groupGuid" key must match the one read in setupBase.
     */
    public static void actionStart(Context context, String groupGuid) {
        Intent intent = new Intent(context, PeopleManagerActivity.class);
        intent.putExtra("groupGuid", groupGuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_manager);
        setupBase();
    }

    private void setupBase() {
        // The group guid must be read before the first refresh, because every page request sends
        // it.
        groupGuid = getIntent().getStringExtra("groupGuid");
        textView_title = (TextView) findViewById(R.id.title_textView);
        pull = (PullToRefreshLayout) findViewById(R.id.activity_people_manager_pull);
        listView = (ListView) findViewById(R.id.activity_people_manager_list);

        textView_title.setText("党员管理");
        //刷新监听
        pull.setRefreshListener(refreshListener);

        //绑定数据源
        dataSources = new ArrayList<>();
        adapter = new PeopleManagerAdapter(this, dataSources);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        //触发刷新
        refreshListener.refresh();
    }

    /**
     * Set up as a field initializer, so it already exists when onCreate calls setupBase, even
     * though it is declared below that method.
     */
    private BaseRefreshListener refreshListener = new BaseRefreshListener() {

        @Override
        public void refresh() {
            pageIndex = 1;
            getData();
        }

        @Override
        public void loadMore() {
            getData();
        }
    };
    private int pageIndex = 1;
    /**
     * A page advances only when all 5 rows arrive. With 3 rows, pageIndex stays the same and
     * load-more asks for that page again; the guid check drops the repeats.
     */
    private int pageSize = 5;

    //http请求数据
    private void getData() {
        //httpHelper
        XNGroupMemHelper groupMemHelper = new XNGroupMemHelper();
        //请求
        groupMemHelper.getData(this, groupGuid, pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null) {
                    XNGroupMemModel groupMemModel = (XNGroupMemModel) baseModel;
                    //有效列表
                    if (groupMemModel.getLists() != null) {
                        //刷新时清空数据源
                        if (pageIndex == 1) {
                            dataSources.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (groupMemModel.getLists().size() >= pageSize) {
                            pageIndex = pageIndex + 1;
                        }
                        //加入数据源
                        for (int i = 0; i < groupMemModel.getLists().size(); i++) {
                            addToDataSource(groupMemModel.getLists().get(i));
                        }
                    }
                }


                // Notify and both spinner stops run even when the response is null, so a failed
                // request still ends the loading state.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pull.finishRefresh();
                pull.finishLoadMore();
            }
        });
    }

    /**
     * Null members are skipped. The first member of an empty list is added at once, and the loop
     * below then finds it by its own guid, so it is not added a second time. Example: empty list
     * plus member A gives [A]. A later B with a different guid gives [A, B].
     */
    private void addToDataSource(XNGroupMemModel.XNGroupMemList member) {
        if (member != null) {
            if (dataSources.size() <= 0) {
                dataSources.add(member);
            }
            boolean isExist = false;
            for (int i = 0; i < dataSources.size(); i++) {
                if (dataSources.get(i).getUserGuid().equals(member.getUserGuid())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                dataSources.add(member);
            }

        }
    }

    private ArrayList<XNGroupMemModel.XNGroupMemList> dataSources;
    private PeopleManagerAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击条目弹跳转个人信息
        String userGuid = dataSources.get(position).getUserGuid();
        MienUserInfoActivity.actionStart(this, userGuid);
    }


}
