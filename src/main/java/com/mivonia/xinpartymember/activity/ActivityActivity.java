/*
 * Shows a paged, pull-to-refresh list of activities: all of them when the launch extra type is 0,
 * or the current user's when it is 1. Refresh and load-more both go through httpGetList, whose
 * callback dealwith turns the returned XNActModel items into ActivityModel rows, drops duplicates
 * by guid and advances pageIndex. pageIndex and dataSource are shared by every request and
 * callback. For type 1, a broadcast with action BROADCAST_ACTION_REFRESH only sets a flag, and the
 * reload runs at the next onResume. Tapping a row opens ActivityInfoActivity for that item.
 */
package com.mivonia.xinpartymember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.mivonia.xinpartymember.adapter.ActivityAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNActHelper;
import com.mivonia.xinpartymember.model.ActivityModel;
import com.mivonia.xinpartymember.model2.XNActModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动模块的主要显示
 * 传递type过来来确定
 */
public class ActivityActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private static final String TAG = "ActivityActivity";
    private ListView listView;
    private ActivityAdapter adapter;
    private List<ActivityModel> dataSource = new ArrayList<>();

    private int type = 0;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced only after a full
     * page arrives.
     */
    private int pageIndex = 1;              // 页码
    private int pageSize = 5;               // 每页数量

    private TextView textView_title;

    private PullToRefreshLayout pullToRefreshLayout;
    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            // 刷新操作
            pageIndex = 1;
            httpGetList();
        }

        @Override
        public void loadMore() {
            // 加载更多操作
            httpGetList();
        }
    };
    /**
     * Set by the receiver for type 1 and consumed in onResume, so a broadcast while the screen is
     * hidden triggers one reload when it returns.
     */
    private boolean isRefresh = false;
    private ReceiveBroadCast receiveBroadCast;

    public static void actionStart(Context context, int type) {

        Intent intent = new Intent(context, ActivityActivity.class);
        intent.putExtra("extra_data", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        // The receiver is registered here and unregistered in onDestroy, covering the whole life
        // of the activity.
        registerBroadcast();
        type = getIntent().getIntExtra("extra_data", 0);

        initView();
        httpGetList();
    }

    private void initView() {
        textView_title = findViewById(R.id.title_textView);
        textView_title.setText("活动");
        pullToRefreshLayout = findViewById(R.id.acitvity_activity_pull);
        pullToRefreshLayout.setRefreshListener(baseRefreshListener);
        listView = findViewById(R.id.acitvity_activity_listview);
        adapter = new ActivityAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setEmptyview(this, listView);
    }

    /**
     * Adds a hidden, centred text view to the list's parent and hands it to the ListView, which
     * shows it in place of the list whenever the adapter is empty.
     */
    private void setEmptyview(Context context, ListView listView) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes dataSource directly, the same list the adapter was built on.
        ActivityModel activityModel = dataSource.get(position);
        ActivityInfoActivity.actionStart(this, activityModel);
    }

    private void httpGetList() {
        // Any type other than 0 or 1 sends no request.
        if (type == 0) {
            httpAlllist();
        } else if (type == 1) {
            httpMylist();
        }
    }

    private void httpAlllist() {
        XNActHelper actHelper = new XNActHelper();
        actHelper.getDataBygroup(this, "00000000-0000-0000-0000-000000000000", pageIndex, pageSize, true, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                dealwith(baseModel);
            }
        });
    }

    private void httpMylist() {
        XNActHelper actHelper = new XNActHelper();
        // Reads the user guid from XNUserInfo's shared instance, so user info must be loaded
        // before this screen is opened with type 1.
        actHelper.getDataByuser(this, XNUserInfo.getInstance().getUserInfo().getUserGuid(), pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                dealwith(baseModel);
            }
        });
    }

    private void dealwith(XNBaseModel baseModel) {
        if (baseModel != null) {
            // The reply is cast to XNActModel; a null model skips straight to the finish calls, so
            // the spinners still stop.
            XNActModel actModel = (XNActModel) baseModel;

            if (actModel.getLists() != null) {
                // A reply for page 1 replaces the rows, so a refresh clears old items before the
                // new ones are added.
                if (pageIndex == 1) {
                    dataSource.clear();
                    adapter.notifyDataSetChanged();
                }
                // Only a full page moves on: with pageSize 5, a reply of 5 rows on page 1 sets
                // pageIndex to 2, while a reply of 3 on page 2 leaves it at 2, so the next
                // load-more asks for page 2 again and addToDataSource drops the repeats.
                if (actModel.getLists().size() >= pageSize) {
                    pageIndex++;
                }
                for (int i = 0; i < actModel.getLists().size(); i++) {
                    ActivityModel activityModel = new ActivityModel();
                    activityModel.setActivityGuid(actModel.getLists().get(i).getActivityGuid());
                    activityModel.setAddress(actModel.getLists().get(i).getAddress());
                    activityModel.setCapacity(actModel.getLists().get(i).getCapacity());
                    activityModel.setContent(actModel.getLists().get(i).getContent());
                    // Each row gets the reply's overall count, not a per-item value.
                    activityModel.setCount(actModel.getCount());
                    activityModel.setCoverKey(actModel.getLists().get(i).getCoverKey());
                    activityModel.setCoverUrl(actModel.getLists().get(i).getCoverUrl());
                    activityModel.setCreateDate(actModel.getLists().get(i).getCreateDate());
                    activityModel.setSort(actModel.getLists().get(i).getSort());
                    activityModel.setStartDate(actModel.getLists().get(i).getStartDate());
                    activityModel.setStopDate(actModel.getLists().get(i).getStopDate());
                    activityModel.setStatus(actModel.getLists().get(i).getStatus());
                    activityModel.setTitle(actModel.getLists().get(i).getName());

                    addToDataSource(activityModel);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Both finish calls run on every reply, whichever gesture started the request.
        pullToRefreshLayout.finishLoadMore();
        pullToRefreshLayout.finishRefresh();
    }

    private void addToDataSource(ActivityModel activityModel) {
        // Linear scan by guid that keeps the first copy; the new item's guid must not be null,
        // since equals is called on it.
        boolean isExist = false;
        for (ActivityModel model : dataSource) {
            if (activityModel.getActivityGuid().equals(model.getActivityGuid())) {
                isExist = true;
            }
        }
        if (!isExist) {
            dataSource.add(activityModel);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so one broadcast causes one reload.
        if(type==1&&isRefresh){
            isRefresh=false;
            baseRefreshListener.refresh();
        }
    }

    /**
     * 注册广播
     */

    private void registerBroadcast(){

        receiveBroadCast=new ReceiveBroadCast();

        IntentFilter filter=new IntentFilter();
        filter.addAction("BROADCAST_ACTION_REFRESH");
        registerReceiver(receiveBroadCast,filter);

    }

    class ReceiveBroadCast extends BroadcastReceiver{
        //定义一个广播接收内部类
        @Override
        public void onReceive(Context context, Intent intent) {
            if(this!=null){
                if(type==1){
                    isRefresh=true;  //设置刷新标识
                }
            }
        }
    }

    @Override
    public void onDestroy() {

        unregisterReceiver(receiveBroadCast);   //注销广播接收器
        super.onDestroy();
    }
}
