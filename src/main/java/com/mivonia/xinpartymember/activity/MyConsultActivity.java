/*
 * Loads the user's consults page by page from XNConsultHelper, using the signed-in user's guid
 * from XNUserInfo and a fixed category string. Every result passes through getList's callback.
 * Page 1 clears the list, while later pages first drop the trailing ask row. New rows are then
 * merged by guid, and the ask row is added back at the end. The same BaseRefreshListener handles
 * the first load and both pull gestures, and any row tap, the ask row included, opens
 * ConsultInfoActivity with that row's model.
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
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.ConsultAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNConsultHelper;
import com.mivonia.xinpartymember.model.ConsultModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNConsultModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's own consults in one category. Data rows are type 1, a single trailing row is
 * type 0 (the ask row), which is also added alone when the list would otherwise be empty.
 */
public class MyConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "MyConsultActivity";

    private TextView textView_title;
    private PullToRefreshLayout ly;

    private ConsultAdapter adapter;
    private ListView listView;

    /**
     * The adapter's backing list is filled in place. After each callback its last row is the
     * type-0 ask row.
     */
    private List<ConsultModel> dataSource = new ArrayList<>();

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyConsultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_consult);
        ly = (PullToRefreshLayout) findViewById(R.id.activity_my_consult_pull);
        pullLayout();
        listView = (ListView) findViewById(R.id.activity_my_consult_listview);
        adapter = new ConsultAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("我的咨询");

        setEmptyview(this, listView);
        getList();
    }

    private void setEmptyview(Context mContext, ListView listView) {
        TextView emptyView = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    private void pullLayout() {
        ly.setRefreshListener(baseRefreshListener);
    }

    /**
     * refresh resets to page 1, so the next result clears the list. loadMore reuses pageIndex,
     * which repeats a page that came back short.
     */
    public BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            pageIndex = 1;
            getList();
        }

        @Override
        public void loadMore() {
            getList();
        }
    };

    /**
     * Example with pageSize 5: page 1 gives 5 rows, so the list holds 5 data rows plus the ask row
     * and pageIndex becomes 2. Page 2 gives 2 rows: the ask row is removed, the 2 rows are
     * appended and the ask row is added back, for 8 rows, and pageIndex stays 2.
     */
    private int pageIndex = 1;
    private int pageSize = 5;

    private void getList() {
        XNConsultHelper consultHelper = new XNConsultHelper();
        // The user info is read on every request, so getUserInfo must return a user while this
        // screen loads.
        consultHelper.getDataByuser(this, XNUserInfo.getInstance().getUserInfo().getUserGuid(), pageIndex, pageSize, "党务咨询", new HttpCallBack() {

            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null) {
                    XNConsultModel consultModel = (XNConsultModel) baseModel;
                    if (consultModel.getLists() != null) {
                        // Clearing waits for a response that carries a list, so a failed refresh
                        // keeps the old rows.
                        if (pageIndex == 1) {
                            dataSource.clear();
                            adapter.notifyDataSetChanged();
                        } else if (dataSource.size() > 0) {
                            dataSource.remove(dataSource.size() - 1);
                            adapter.notifyDataSetChanged();
                        }

                        // A short page leaves pageIndex unchanged, so the next loadMore asks for
                        // it again; addToDataSource drops the rows already held.
                        if (consultModel.getLists().size() >= pageSize)
                            pageIndex++;

                        for (int i = 0; i < consultModel.getLists().size(); i++) {
                            ConsultModel model = new ConsultModel();
                            model.setConsultGuid(consultModel.getLists().get(i).getConsultGuid());
                            model.setContent(consultModel.getLists().get(i).getContent());
                            model.setCount(consultModel.getCount());
                            model.setCreateDate(consultModel.getLists().get(i).getCreateDate());
                            model.setUserGuid(consultModel.getLists().get(i).getUserGuid());
                            model.setUserName(consultModel.getLists().get(i).getUserName());
                            model.setCoverKey(consultModel.getLists().get(i).getCoverKey());
                            model.setCoverUrl(consultModel.getLists().get(i).getCoverUrl());
                            model.setType(1);
                            addToDataSource(model);
                        }

                        // This scan keeps the list to one ask row. Whether found or appended here,
                        // that row stays last, which the removal above relies on for the next
                        // page.
                        boolean hadNext = false;
                        for (ConsultModel model : dataSource) {
                            if (model.getType() == 0)
                                hadNext = true;
                        }

                        if (!hadNext) {
                            ConsultModel model = new ConsultModel();
                            model.setType(0);
                            dataSource.add(model);
                        }

                    }
                }

                // Reached only when nothing at all is listed, such as a failed first load. One
                // ask row keeps the list from being empty. It stays until a page-1 result
                // clears it.
                if (dataSource.size() == 0) {
                    ConsultModel model = new ConsultModel();
                    model.setType(0);
                    dataSource.add(model);
                }

                if (adapter != null)
                    adapter.notifyDataSetChanged();

                ly.finishLoadMore();
                ly.finishRefresh();
            }
        });
    }

    /**
     * Type-0 rows have no guid, so they never match and are never added here.
     */
    private void addToDataSource(ConsultModel model) {
        // The scan compares guids and needs both to be non-empty and equal. Rows from a repeated
        // page all match, so only new items are appended.
        boolean hadIn = false;
        for (ConsultModel consultModel : dataSource) {
            String guid = consultModel.getConsultGuid();
            String modelGuid = model.getConsultGuid();
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(modelGuid) && guid.equals(modelGuid))
                hadIn = true;
        }
        if (!hadIn && model != null && !TextUtils.isEmpty(model.getConsultGuid())) {
            dataSource.add(model);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes dataSource directly, so tapping the trailing ask row opens the same screen
        // with its empty type-0 model.
        ConsultModel consultModel = dataSource.get(i);
        ConsultInfoActivity.actionStart(this, consultModel);
    }

}
