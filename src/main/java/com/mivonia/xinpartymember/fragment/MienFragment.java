/*
 * Shows one group's page: a header row with the group's cover, name, user name and description,
 * followed by that group's activities, fetched in pages of five and shown through MienAdapter. The
 * group model comes from MienPageActivity.mienGroupModel, and the first load waits until the
 * fragment becomes visible. Each refresh or load-more calls getList, which also starts groupInfo
 * to renew the header, so two requests run side by side and each rewrites the shared dataSource
 * and notifies the adapter. Tapping an activity opens its detail page, and onResume reloads from
 * page 1 when that page set Constants.isPraise.
 */
package com.mivonia.xinpartymember.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.mivonia.xinpartymember.activity.ActivityInfoActivity;
import com.mivonia.xinpartymember.activity.MienPageActivity;
import com.mivonia.xinpartymember.adapter.MienAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNActHelper;
import com.mivonia.xinpartymember.httpHelper.XNGroupInfoHelper;
import com.mivonia.xinpartymember.model.ActivityModel;
import com.mivonia.xinpartymember.model.MienGroupModel;
import com.mivonia.xinpartymember.model.MienModel;
import com.mivonia.xinpartymember.model2.XNActModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表集合
 */
public class MienFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "MienFragment";
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private MienAdapter adapter;
    /**
     * Shared by reference with the adapter, so every change here is followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<MienModel> dataSource = new ArrayList<>();
    private MienGroupModel mienGroupModel;
    /**
     * Lets setUserVisibleHint start the first request only once.
     */
    private boolean isFirstLoad = true;
    /**
     * Set just before opening an activity's detail page, so onResume can tell a return from that
     * page apart from any other resume.
     */
    private boolean isBackFromInfo = false;
    /**
     * Next page to request, starting at 1; it advances only after a full page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same object as MienPageActivity.mienGroupModel, so fields that groupInfo sets on it also
        // show up in headers built from the static field.
        mienGroupModel = MienPageActivity.mienGroupModel;
        View view = inflater.inflate(R.layout.fragment_mien, null);
        refreshLayout = view.findViewById(R.id.fragment_mien_pull);
        // The listener reads mienGroupModel only when a gesture fires, not while it is being
        // registered.
        pullLayout();

        listView = view.findViewById(R.id.fragment_mien_listview);
        adapter = new MienAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setEmptyview(getContext(), listView);

        // Index 0 of dataSource always holds the group header built from
        // MienPageActivity.mienGroupModel. Activity rows follow from index 1, and the adapter
        // wraps this same list. It outlives the view, so a new view adds no second header.
        MienModel mienModel0 = new MienModel();
        mienModel0.setCoverUrl(MienPageActivity.mienGroupModel.getCoverUrl());//封面
        mienModel0.setTitle(MienPageActivity.mienGroupModel.getGroupName());//组织名称
        mienModel0.setUserName(MienPageActivity.mienGroupModel.getUserName());
        mienModel0.setDescrip(MienPageActivity.mienGroupModel.getDescrip());//简介
        if (dataSource.isEmpty()) {
            dataSource.add(mienModel0);
        }
        return view;
    }

    /**
     * The text view is added to the ListView's parent and starts GONE; the ListView shows it in
     * place of itself when its adapter reports no rows.
     */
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
                // Pull-down restarts from page 1, while load-more keeps the current pageIndex.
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
     * Fetches the group's details, copies them into mienGroupModel and swaps a freshly built
     * header into index 0; a null result leaves the header as it was.
     */
    private void groupInfo() {
        XNGroupInfoHelper helper = new XNGroupInfoHelper();
        helper.getData(getContext(), mienGroupModel.getGroupGuid(), new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null) {
                    XNGroupInfoModel model = (XNGroupInfoModel) baseModel;
                    mienGroupModel.setGroupName(model.getName());
                    mienGroupModel.setDescrip(model.getDescrip());
                    mienGroupModel.setUserName(model.getUserName());
                    mienGroupModel.setUserGuid(model.getUserGuid());
                    mienGroupModel.setCoverUrl(model.getCoverUrl());
                    mienGroupModel.setCoverKey(model.getCoverKey());

                    MienModel mienModel0 = new MienModel();
                    mienModel0.setCoverUrl(MienPageActivity.mienGroupModel.getCoverUrl());//封面
                    mienModel0.setTitle(MienPageActivity.mienGroupModel.getGroupName());//组织名称
                    mienModel0.setUserName(MienPageActivity.mienGroupModel.getUserName());
                    mienModel0.setDescrip(MienPageActivity.mienGroupModel.getDescrip());//简介
                    // Replacing the element rather than inserting keeps a single header row at
                    // index 0.
                    dataSource.remove(0);
                    dataSource.add(0, mienModel0);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 获取（某党组织下的）活动列表
     */
    private void getList(String applyGroupGuid) {
        // groupInfo is started first but completes on its own callback, so the header and the
        // activity rows may update in either order.
        groupInfo();
        XNActHelper helper = new XNActHelper();
        helper.getDataBygroup(getContext(), applyGroupGuid, pageIndex, pageSize, true, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null) {
                    XNActModel model = (XNActModel) baseModel;
                    if (model.getLists() != null) {
                        // Page 1 with at least one activity resets the list to just a fresh
                        // header; an empty first page leaves the current rows on screen.
                        if (model.getLists().size() > 0 && pageIndex == 1) {
                            dataSource.clear();
                            if (dataSource.size() >= 0) {
                                dataSource.clear();
                                MienModel mienModel0 = new MienModel();
                                mienModel0.setCoverUrl(MienPageActivity.mienGroupModel.getCoverUrl());//封面
                                mienModel0.setTitle(MienPageActivity.mienGroupModel.getGroupName());//组织名称
                                mienModel0.setUserName(MienPageActivity.mienGroupModel.getUserName());
                                mienModel0.setDescrip(MienPageActivity.mienGroupModel.getDescrip());//简介
                                dataSource.add(mienModel0);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // A short page does not advance pageIndex, so the next load-more asks for
                        // the same page again. With pageSize 5, page 1 returning 5 rows makes
                        // pageIndex 2; page 2 returning 3 keeps it at 2, and the next load-more
                        // re-reads page 2, where addToDataSource skips the 3 rows it already has.
                        if (model.getLists().size() >= pageSize) {
                            pageIndex++;
                        }
                        for (int i = 0; i < model.getLists().size(); i++) {
                            MienModel actModel = new MienModel();
                            actModel.setActivityGuid(model.getLists().get(i).getActivityGuid());
                            actModel.setAddress(model.getLists().get(i).getAddress());
                            actModel.setCapacity(model.getLists().get(i).getCapacity());
                            // Every row gets the response's total count, not a value of its own.
                            actModel.setCount(model.getCount());
                            actModel.setCoverKey(model.getLists().get(i).getCoverKey());
                            actModel.setCoverUrl(model.getLists().get(i).getCoverUrl());
                            actModel.setCreateDate(model.getLists().get(i).getCreateDate());
                            actModel.setDescrip(model.getLists().get(i).getDescrip());
                            actModel.setSort(model.getLists().get(i).getSort());
                            actModel.setStartDate(model.getLists().get(i).getStartDate());
                            actModel.setStopDate(model.getLists().get(i).getStopDate());
                            actModel.setStatus(model.getLists().get(i).getStatus());
                            actModel.setTitle(model.getLists().get(i).getName());
                            addToDataSource(actModel);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Both indicators are stopped whichever gesture started the request, and also
                // after a null result, so neither spinner is left running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Appends model only if its activity GUID is non-empty and matches no row already in
     * dataSource; rows without a GUID are dropped. Each call scans the whole list, header
     * included.
     */
    private void addToDataSource(MienModel model) {
        boolean isExist = false;
        for (MienModel pro : dataSource) {
            String proActivityGuid = pro.getActivityGuid();
            String modelactivityGuid = model.getActivityGuid();//Guid是String类型的话用==比较不出内容是否相同
            if (!TextUtils.isEmpty(proActivityGuid) && !TextUtils.isEmpty(modelactivityGuid)) {
                if (proActivityGuid.equals(modelactivityGuid)) isExist = true;
            }
        }
        if (!isExist && model != null && !TextUtils.isEmpty(model.getActivityGuid())) {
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
        mienGroupModel = MienPageActivity.mienGroupModel;
        // The first time the fragment becomes visible starts the initial request; later visibility
        // changes only re-read the group model.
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
        // Reloads once from page 1 after returning from the detail page, and only if
        // Constants.isPraise was set. Both flags are cleared before the request.
        if (isBackFromInfo) {//判断是否从详情页面返回的
            isBackFromInfo = false;
            if (Constants.isPraise) {
                Constants.isPraise = false;
                pageIndex = 1;
                getList(mienGroupModel.getGroupGuid());//更新数据源
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the group header, which has no detail page to open.
        if (position != 0) {
            MienModel model = dataSource.get(position);

            ActivityModel activityModel = new ActivityModel();
            activityModel.setActivityGuid(model.getActivityGuid());
            isBackFromInfo = true;
            ActivityInfoActivity.actionStart(getContext(), activityModel);
        }
    }

}
