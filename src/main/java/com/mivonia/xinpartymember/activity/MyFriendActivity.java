/*
 * Lists the users the current user follows, page by page, in a pull-to-refresh list, and opens a
 * user's detail screen on tap. Requests go through getList, whose callback clears dataSource on
 * page 1 or appends to it, skipping duplicate user guids, then stops both spinners. A broadcast
 * receiver registered in onCreate and removed in onDestroy only sets isNeedFresh; the reload waits
 * until onResume.
 */
package com.mivonia.xinpartymember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mivonia.xinpartymember.adapter.MienUserAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNFollowHelper;
import com.mivonia.xinpartymember.model.MienUserModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNFollowModel;
import com.mivonia.xinpartymember.model2.XNLoginModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MyFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private static final String TAG = "MyFriendActivity";
    private ReceiveBroadCast receiveBroadCast;
    private TextView title_textview;
    private ListView listView;
    private List<MienUserModel> dataSource = new ArrayList<>();
    private MienUserAdapter adapter;
    /**
     * Set by the receiver, then cleared and acted on in onResume, so a follow change made
     * elsewhere reloads this list once when the screen returns.
     */
    private boolean isNeedFresh = false;
    private PullToRefreshLayout ly;
    /**
     * Next page to request; it stays put when a short page comes back, so loadMore asks for the
     * same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 5;

    public BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            // Resetting to 1 makes the callback clear dataSource before adding the new results.
            pageIndex = 1;
            getList(XNUserInfo.getInstance().getUserInfo().getUserGuid());
        }
        @Override
        public void loadMore() {
            getList(XNUserInfo.getInstance().getUserInfo().getUserGuid());
        }
    };

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyFriendActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend);
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // Only this exact action string sets the refresh flag; it must match the sender's action.
        intentFilter.addAction("BROADCAST_ACTION_FOLLOW_REFRESH");
        registerReceiver(receiveBroadCast, intentFilter);
        initView();
    }

    public void initView() {
        // ly must be assigned before any getList callback calls finishLoadMore and finishRefresh
        // on it.
        pullLayout();
        title_textview = (TextView)findViewById(R.id.title_textView);
        title_textview.setText("我的好友");
        listView = (ListView)findViewById(R.id.activity_my_friend_listview);
        adapter = new MienUserAdapter(this,dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setEmptyview(this,listView);
        // 拉取数据
        if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupGuid()!=null) {
            getList(XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupGuid());
        }
    }
    private void setEmptyview(Context context, ListView listView){
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }
    private void pullLayout(){
        ly = (PullToRefreshLayout)findViewById(R.id.activity_my_friend_pull);
        ly.setRefreshListener(baseRefreshListener);
    }

    private void getList(String userGuid){
        // Requests the current user's follow list at pageIndex with pageSize rows; results arrive
        // in the callback below.
        new XNFollowHelper().list(this, XNUserInfo.getInstance().getUserInfo().getUserGuid(), pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                // A null result leaves the list unchanged but still falls through to stop both
                // spinners.
                if (baseModel!=null){
                    XNFollowModel followModel = (XNFollowModel) baseModel;
                    if (pageIndex== 1){
                        dataSource.clear();
                        // Notifying right after clearing lets the adapter reflect the empty list
                        // before new rows are added.
                        adapter.notifyDataSetChanged();
                    }
                    // With pageSize 5 and seven followed users: page 1 returns 5, so pageIndex
                    // becomes 2; page 2 returns 2 and pageIndex stays 2; a further loadMore
                    // fetches page 2 again and addToDataSource drops both repeats.
                    if (followModel.getLists().size()>=pageSize){
                        pageIndex += 1;
                    }
                    for (int i=0;i<followModel.getLists().size();i++){
                        MienUserModel model = new MienUserModel();
                        model.setJobs(followModel.getLists().get(i).getJobs());
                        model.setTags(followModel.getLists().get(i).getTags());
                        model.setUserName(followModel.getLists().get(i).getName());
                        model.setUserGuid(followModel.getLists().get(i).getUserGuid());
                        model.setCoverKey(followModel.getLists().get(i).getCoverKey());
                        model.setCoverUrl(followModel.getLists().get(i).getCoverUrl());
                        model.setUserMobile(followModel.getLists().get(i).getMobile());
                        // Every row carries the response-wide count rather than a value of its
                        // own.
                        model.setCount(followModel.getCount());
                        addToDataSource(model);
                    }
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
                // Both are called whichever gesture started the request, so neither spinner is
                // left running.
                ly.finishLoadMore();
                ly.finishRefresh();
            }
        });
    }
    /**
     * Adds the model only when it has a non-empty user guid that no existing row shares; rows with
     * empty guids never count as matches.
     */
    private void addToDataSource(MienUserModel model){
        boolean isExist = false;
        for (MienUserModel subModel:dataSource){
            String userGuid = subModel.getUserGuid();
            String modeluserGuid = model.getUserGuid();
            if (!TextUtils.isEmpty(userGuid)&&!TextUtils.isEmpty(modeluserGuid))
                if (userGuid.equals(modeluserGuid)) isExist=true;
        }
        if (!isExist&&model!=null&&!TextUtils.isEmpty(model.getUserGuid())){
            dataSource.add(model);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isNeedFresh) {
            // Cleared before refreshing so a later onResume without a new broadcast does not
            // reload again.
            isNeedFresh = false;
            baseRefreshListener.refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataSource directly, the same list the adapter was built over.
        MienUserModel mienUserModel = dataSource.get(position);
        MienUserInfoActivity.actionStart(this,mienUserModel.getUserGuid());
    }

    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent in) {
            if (this != null) {
                isNeedFresh = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // the activity is gone.
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }
}
