/*
 * Shows the members of the group held in MienPageActivity.mienGroupModel as a pull-to-refresh
 * list, five members per page, through MienUserAdapter. The first request starts when the fragment
 * first becomes visible; pull-down restarts at page 1, load-more continues from pageIndex, and
 * each response appends only members whose user GUID is new. Tapping a member opens that member's
 * detail page, and onResume reloads from page 1 when a return from there finds Constants.isPraise
 * set.
 */
package com.mivonia.xinpartymember.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.Constants;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.MienPageActivity;
import com.mivonia.xinpartymember.activity.MienUserInfoActivity;
import com.mivonia.xinpartymember.adapter.MienUserAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNGroupMemHelper;
import com.mivonia.xinpartymember.model.MienGroupModel;
import com.mivonia.xinpartymember.model.MienUserModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupMemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织下成员列表集合
 */
public class MienUserFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "MienUserFragment";
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private MienUserAdapter adapter;
    /**
     * Shared by reference with the adapter; each change is followed by notifyDataSetChanged.
     */
    private List<MienUserModel> dataSource = new ArrayList<>();
    private MienGroupModel mienGroupModel;
    private boolean isFirstLoad = true;
    /**
     * Set on item tap so onResume can recognise the return from a member's page.
     */
    private boolean isBackFromInfo = false;
    /**
     * Page to request next, starting at 1; it advances only when a full page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mien_user, null);
        refreshLayout = view.findViewById(R.id.fragment_mien_user_pull);
        pullLayout();

        listView = view.findViewById(R.id.fragment_mien_user_listview);
        adapter = new MienUserAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Set after pullLayout, since the refresh listener reads this field only when a gesture
        // fires.
        mienGroupModel = MienPageActivity.mienGroupModel;
        setEmptyview(getContext(), listView);
        return view;
    }

    private void setEmptyview(Context context, ListView listView) {
        TextView emptyView = new TextView(context);
        // Set the content to centre
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        // Add the the main view that contains ListView!
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    private void pullLayout() {
        refreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Pull-down starts over at page 1; load-more keeps pageIndex.
                pageIndex = 1;
                getList(mienGroupModel.getGroupGuid());
            }

            @Override
            public void loadMore() {
                getList(mienGroupModel.getGroupGuid());
            }
        });
    }

    /**
     * 获取（某党组织下的）成员列表
     */
    private void getList(String applyGroupGuid) {
        XNGroupMemHelper helper = new XNGroupMemHelper();
        helper.getData(getContext(), applyGroupGuid, pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null) {
                    XNGroupMemModel model = (XNGroupMemModel) baseModel;
                    if (model.getLists() != null) {
                        // Page 1 clears the list whenever the response carries a list, even an
                        // empty one, so stale members disappear on refresh.
                        if (pageIndex == 1) {
                            dataSource.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A short page leaves pageIndex unchanged, so the next load-more requests
                        // the same page and addToDataSource filters the repeats; with pageSize 5,
                        // a page of 2 keeps pageIndex, and a later call re-reads it.
                        if (model.getLists().size() >= pageSize) {
                            pageIndex++;
                        }
                        for (int i = 0; i < model.getLists().size(); i++) {
                            MienUserModel userModel = new MienUserModel();
                            // Each member row carries the response's total count.
                            userModel.setCount(model.getCount());
                            userModel.setCoverKey(model.getLists().get(i).getCoverKey());
                            userModel.setCoverUrl(model.getLists().get(i).getCoverUrl());
                            userModel.setCreateDate(model.getLists().get(i).getCreateDate());
                            userModel.setUserName(model.getLists().get(i).getName());
                            userModel.setUserGuid(model.getLists().get(i).getUserGuid());
                            userModel.setTags(model.getLists().get(i).getTags());//标签
                            userModel.setJobs(model.getLists().get(i).getJobs());//职位
                            addToDataSource(userModel);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Both indicators stop regardless of which gesture ran or whether the result was
                // null.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Adds model only when its user GUID is non-empty and not already in dataSource, so repeated
     * pages and members without a GUID add nothing; each call scans the whole list.
     */
    private void addToDataSource(MienUserModel model) {
        boolean isExist = false;
        for (MienUserModel pro : dataSource) {
            String proUserGuid = pro.getUserGuid();
            String modelUserGuid = model.getUserGuid();
            if (!TextUtils.isEmpty(proUserGuid) && !TextUtils.isEmpty(modelUserGuid)) {
                if (proUserGuid.equals(modelUserGuid)) isExist = true;
            }
        }
        if (!isExist && model != null && !TextUtils.isEmpty(model.getUserGuid())) {
            dataSource.add(model);//去掉重复的数据
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the group on every visibility change; only the first visible call starts the
        // initial request.
        mienGroupModel = MienPageActivity.mienGroupModel;
        if (isVisibleToUser) {
            if (isFirstLoad) {
                isFirstLoad = false;
                getList(mienGroupModel.getGroupGuid());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 once per return from a member's page, and only if Constants.isPraise
        // was set; both flags are cleared before the request.
        if (isBackFromInfo) {//判断是否从详情页面返回的
            isBackFromInfo = false;
            if (Constants.isPraise) {
                Constants.isPraise = false;
                pageIndex = 1;
                getList(mienGroupModel.getGroupGuid());//更新数据源
            }
        }
        Log.e(TAG, "onResume: ------ CourseNewsFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no header row here, so the list position maps straight to the dataSource index.
        MienUserModel model = dataSource.get(position);
        isBackFromInfo = true;//判断是否从详情页面返回的
        MienUserInfoActivity.actionStart(getContext(), model.getUserGuid());
    }

}
