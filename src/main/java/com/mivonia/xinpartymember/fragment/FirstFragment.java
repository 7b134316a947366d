/*
 * Home list screen: a ListView backed by one shared list whose first three rows are fixed slots
 * (index 0 is the banner), followed by a "待办事项" header with to-do task rows and a "待认领" header
 * with claim task rows. Loading is chained: getToDoList shows the wait dialog and fetches to-do
 * tasks, its callback then calls getTodoClaimList, and only the claim callback ends the pull
 * refresh or load-more and hides the dialog. The banner is fetched separately, 200 ms after each
 * initial load or refresh, and swapped into row 0. A broadcast registered on the host activity
 * marks the task lists stale, and onResume reloads them. Tapping a task row opens a screen chosen
 * by the prefix of its processDefinitionId.
 */
package com.mivonia.xinpartymember.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.PartyAuthActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;
import com.mivonia.xinpartymember.activity.SearchActivity;
import com.mivonia.xinpartymember.activity.TaskClaimActivity;
import com.mivonia.xinpartymember.adapter.FirstAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNAdHelper;
import com.mivonia.xinpartymember.httpHelper.XNTaskHelper;
import com.mivonia.xinpartymember.model.FirstListViewModel;
import com.mivonia.xinpartymember.model2.XNAdModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNTaskModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "FirstFragment";
    private ListView listView;
    private FirstAdapter adapter;
    /**
     * Rows shown by the adapter. Indexes 0–2 are the slots seeded in onCreateView and refresh;
     * rows from index 3 on are rebuilt by each to-do and claim load.
     */
    private List<FirstListViewModel> dataSource = new ArrayList<>();
    /**
     * Reused for every banner response: it is cleared and refilled in place, and this same
     * instance is stored under "bannerArray" in the row-0 model.
     */
    private List<Map<String, Object>> bannerArr = new ArrayList<>();
    /**
     * Staging lists, one per response: the addTo... methods fill them, then the callback copies
     * them into dataSource behind a header row.
     */
    private List<FirstListViewModel> todoArr = new ArrayList<>();
    private List<FirstListViewModel> todoClaimArr = new ArrayList<>();
    private PullToRefreshLayout ly;

    private boolean isRefresh = false;//接收到广播后，是否需要刷新
    private boolean isDialoging = false;//是否在显示Dialog
    private Dialog mWaitDialog;

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: -----------------------");
        isShown = true;
        // ReceiveBroadCast sets this flag and it is consumed once here. Only the task lists are
        // reloaded, not the banner, and the page indexes are kept as they are.
        if (isRefresh) {
            isRefresh = false;
            //重新获取待办事项
            getToDoList();
        }
    }

    /**
     * Largest list size seen in the latest to-do and claim responses; loadMore compares it with
     * pageSize to decide whether another page may exist.
     */
    private int getlistnumber = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FirstListViewModel model = (FirstListViewModel) parent.getItemAtPosition(position);
        // Only task rows (type 3) react; header and fixed rows are ignored. A task row's map holds
        // the task fields copied in getToDoList or getTodoClaimList.
        if (model.type == 3) {
            String processDefinitionId = (String) model.getMap().get("processDefinitionId");
            String assignee = (String) model.getMap().get("assignee");
            if (!TextUtils.isEmpty(processDefinitionId)) {
                if (processDefinitionId.startsWith("activity")) {
                    //组织活动

                } else if (processDefinitionId.startsWith("authentication")) {
                    //申请认证
                    String parame = (String) model.getMap().get("parame");
                    if (!TextUtils.isEmpty(parame)) {
                        // parame holds JSON object text. Gson turns it into a Map, and its "apply"
                        // value is passed on together with the task id.
                        String apply = (String) new Gson().fromJson(parame, Map.class).get("apply");
                        String idStr = (String) model.getMap().get("id");
                        if (!TextUtils.isEmpty(apply) && !TextUtils.isEmpty(idStr)) {
                            // A task with no assignee yet is opened on the claim screen; one that
                            // already has an assignee goes to PartyAuthActivity.
                            if (TextUtils.isEmpty(assignee)) {
                                TaskClaimActivity.actionStart(getContext(), apply, idStr);
                            } else {
                                PartyAuthActivity.actionStart(getContext(), apply, idStr);
                            }
                        }
                    }
                } else if (processDefinitionId.startsWith("partyfee")) {
                    //缴纳党费
                    String parame = (String) model.getMap().get("parame");
                    if (!TextUtils.isEmpty(parame)) {
                        // For party dues, the JSON's "orderGuid" selects the order to open.
                        String orderGuid = (String) new Gson().fromJson(parame, Map.class).get("orderGuid");
                        if (!TextUtils.isEmpty(orderGuid)) {
                            PayDuesActivity.actionStart(getContext(), orderGuid, 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener opens the search screen, whichever view raised it.
        SearchActivity.actionStart(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_first, null);
        // ly must be set before pullLayout runs, because pullLayout registers the refresh listener
        // on it.
        ly = view.findViewById(R.id.fragment_first_pull);
        pullLayout();
        listView = view.findViewById(R.id.fragment_first_listview);
        // The adapter holds dataSource itself, so later add and remove calls on that list appear
        // after notifyDataSetChanged.
        adapter = new FirstAdapter(getActivity(), dataSource);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Placeholder rows with null maps. The type 0 row at index 0 is the banner slot that
        // loadBanner replaces, types 2 and 4 stay fixed, and task rows are inserted after index 2.
        dataSource.add(new FirstListViewModel(0, null));
        dataSource.add(new FirstListViewModel(2, null));
        dataSource.add(new FirstListViewModel(4, null));

        getToDoList();
        // The banner request is deferred by 200 ms through a Handler on the main thread, after the
        // to-do request has already been started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        }, 200);
        return view;
    }

    private void pullLayout() {
        ly.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Refresh restarts both lists at page 1 and rebuilds the three fixed rows, so row
                // 0 is a type 0 row with a null map until loadBanner answers.
                pageIndex_todo = 1;
                pageIndex_todo_claim = 1;
                dataSource.clear();
                dataSource.add(new FirstListViewModel(0, null));
                dataSource.add(new FirstListViewModel(2, null));
                dataSource.add(new FirstListViewModel(4, null));
                getToDoList();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                }, 200);
            }

            @Override
            public void loadMore() {
                // getlistnumber below pageSize means neither last response filled a page, so both
                // spinners are stopped and nothing is fetched. Example: to-do returned 40 and
                // claim returned 99, so getlistnumber is 99 and another load runs; 40 and 12 give
                // 40, and loading stops.
                if (getlistnumber < pageSize) {
                    ly.finishLoadMore();//加载完成
                    ly.finishRefresh();//刷新完成
                    return;
                }
                // No page reset here: getToDoList uses pageIndex_todo and pageIndex_todo_claim as
                // advanced by the last full pages.
                getToDoList();
            }
        });
    }

    private void loadBanner() {
        //首页轮播图
        new XNAdHelper().getData(getContext(), "00000000-0000-0000-0000-000000000000", 1, 100, true, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                Map<String, Object> params = new HashMap<>();

                XNAdModel adModel = (XNAdModel) baseModel;
                if (adModel != null && adModel.getLists() != null) {
                    bannerArr.clear();
                    if (adModel.getLists().size() > 0) {
                        for (XNAdModel.XNAdList adlist : adModel.getLists()) {
                            Map<String, Object> map = new HashMap<>();
                            // Cover images not yet cached under their key are fetched now, so the
                            // banner can later show them by coverKey.
                            if (!LoadImageHelp.isBitmapExist(adlist.getCoverKey())) {
                                LoadImageHelp.loagImage(adlist.getCoverUrl(), adlist.getCoverKey());
                            }
                            map.put("title", adlist.getName());
                            map.put("content", adlist.getContent());
                            map.put("adGuid", adlist.getAdGuid());
                            map.put("coverKey", adlist.getCoverKey());
                            map.put("coverUrl", adlist.getCoverUrl());
                            map.put("createDate", adlist.getCreateDate());
                            bannerArr.add(map);
                        }
                    }
                    // An empty ad list still replaces row 0, with an empty bannerArray.
                    params.put("bannerArray", bannerArr);
                    FirstListViewModel model = new FirstListViewModel(0, params);
                    // Row 0 is the banner slot, so replacing it leaves the task rows after it in
                    // place.
                    dataSource.remove(0);
                    dataSource.add(0, model);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private int pageIndex_todo = 1;
    private int pageIndex_todo_claim = 1;
    /**
     * Page size shared by both task requests. A response with this many items counts as full and
     * advances that list's page index.
     */
    private int pageSize = 99;

    private void getToDoList() {
        // Shows the wait dialog; getTodoClaimList's callback hides it at the end of the chain.
        showDialog();
        new XNTaskHelper().getTodo(getContext(), XNUserInfo.getInstance().getUserInfo().getUserGuid(), pageIndex_todo, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                XNTaskModel taskModel = (XNTaskModel) baseModel;
                if (taskModel != null && taskModel.getTaskLists() != null) {
                    todoArr.clear();
                    getlistnumber = taskModel.getTaskLists().size();
                    // Removes every row from index 3 on, dropping both task sections and their
                    // headers before this page is added, while the three fixed rows stay. Removing
                    // from the end keeps the indexes of rows not yet visited from shifting.
                    if (dataSource.size() > 3) {
                        for (int i = dataSource.size() - 1; i >= 3; i--) {
                            dataSource.remove(i);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    for (int i = 0; i < taskModel.getTaskLists().size(); i++) {
                        // Copies the task fields into a map, the form in which onItemClick reads
                        // them back from the row.
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", taskModel.getTaskLists().get(i).getId());
                        map.put("assignee", taskModel.getTaskLists().get(i).getAssignee());
                        map.put("createTime", taskModel.getTaskLists().get(i).getCreateTime());
                        map.put("descrip", taskModel.getTaskLists().get(i).getDescrip());
                        map.put("executionId", taskModel.getTaskLists().get(i).getExecutionId());
                        map.put("name", taskModel.getTaskLists().get(i).getName());
                        map.put("parame", taskModel.getTaskLists().get(i).getParame());
                        map.put("processDefinitionId", taskModel.getTaskLists().get(i).getProcessDefinitionId());
                        map.put("processInstanceId", taskModel.getTaskLists().get(i).getProcessInstanceId());

                        FirstListViewModel model = new FirstListViewModel(3, map);
                        if (!TextUtils.isEmpty(taskModel.getTaskLists().get(i).getParame()) && !taskModel.getTaskLists().get(i).getParame().equals("null")) {
                            addToToDoDataSource(model);
                        }

                    }
                    // A full page (99 items) moves the next request to the following page. A
                    // shorter page leaves the index as it is, so the same page is requested again.
                    if (taskModel.getTaskLists().size() >= pageSize) {
                        pageIndex_todo = pageIndex_todo + 1;
                    }
                    // The header goes to index 3, directly after the fixed rows, and the to-do
                    // rows are appended after it. Nothing is added when no task passed the
                    // filters.
                    if (todoArr.size() > 0) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("note", "待办事项");
                        FirstListViewModel model = new FirstListViewModel(5, params);
                        dataSource.add(3, model);
                        for (FirstListViewModel todoModel : todoArr) {
                            dataSource.add(todoModel);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs even when the to-do response is null, so the claim request always follows,
                // and with it the end of the refresh and the dialog.
                getTodoClaimList();
            }
        });
    }

    private void getTodoClaimList() {
        //获取 待认领
        new XNTaskHelper().getTodoClaim(getContext(), XNUserInfo.getInstance().getUserInfo().getUserGuid(), pageIndex_todo_claim, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                XNTaskModel taskModel = (XNTaskModel) baseModel;
                if (taskModel != null && taskModel.getTaskLists() != null) {
                    todoClaimArr.clear();
                    // Keeps the larger of the two list sizes, so loadMore continues while either
                    // list came back full.
                    getlistnumber = Math.max(getlistnumber, taskModel.getTaskLists().size());

                    for (int i = 0; i < taskModel.getTaskLists().size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", taskModel.getTaskLists().get(i).getId());
                        map.put("assignee", taskModel.getTaskLists().get(i).getAssignee());
                        map.put("createTime", taskModel.getTaskLists().get(i).getCreateTime());
                        map.put("descrip", taskModel.getTaskLists().get(i).getDescrip());
                        map.put("executionId", taskModel.getTaskLists().get(i).getExecutionId());
                        map.put("name", taskModel.getTaskLists().get(i).getName());
                        map.put("parame", taskModel.getTaskLists().get(i).getParame());
                        map.put("processDefinitionId", taskModel.getTaskLists().get(i).getProcessDefinitionId());
                        map.put("processInstanceId", taskModel.getTaskLists().get(i).getProcessInstanceId());

                        FirstListViewModel model = new FirstListViewModel(3, map);
                        // As in the to-do list, tasks whose parame is empty or the text "null"
                        // are not listed.
                        if (!TextUtils.isEmpty(taskModel.getTaskLists().get(i).getParame()) && !taskModel.getTaskLists().get(i).getParame().equals("null")) {
                            // The id check also covers the to-do rows already added to dataSource,
                            // so a task present in both lists shows only under the to-do header.
                            addToToDoClaimDataSource(model);
                        }

                    }
                    if (taskModel.getTaskLists().size() >= pageSize) {
                        pageIndex_todo_claim = pageIndex_todo_claim + 1;
                    }
                    if (todoClaimArr.size() > 0) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("note", "待认领");
                        FirstListViewModel model = new FirstListViewModel(5, params);
                        // The claim header and its rows are appended at the end, after the to-do
                        // section.
                        dataSource.add(model);
                        for (FirstListViewModel todoModel : todoClaimArr) {
                            dataSource.add(todoModel);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Stops both the refresh and the load-more spinner, whichever gesture started the
                // load, and also when the response was null.
                ly.finishLoadMore();//加载完成
                ly.finishRefresh();//刷新完成
                dismissDialog();
            }
        });
        //获取 待认领 end
    }

    private void showDialog() {
        // isDialoging keeps show and dismiss paired, so repeated calls don't show or dismiss
        // twice; both calls do nothing while mWaitDialog is null.
        if (mWaitDialog != null && !isDialoging) {
            mWaitDialog.show();
            isDialoging = true;
        }
    }

    private void dismissDialog() {
        if (mWaitDialog != null && isDialoging) {
            mWaitDialog.dismiss();
            isDialoging = false;
        }
    }

    private void addToToDoDataSource(FirstListViewModel model) {
        if (model.getType() != 3) {//不是3 则直接添加进dataSource
            dataSource.add(model);
        } else {
            //是3
            boolean isExist = false;
            for (FirstListViewModel subModel : dataSource) {
                if (subModel.getType() == 3) {
                    String toDoListGuid = (String) subModel.getMap().get("id");
                    String modelToDoListGuid = (String) model.getMap().get("id");
                    // Ids are compared only when both are non-empty, so rows without an id never
                    // count as duplicates.
                    if (!TextUtils.isEmpty(toDoListGuid) && !TextUtils.isEmpty(modelToDoListGuid) && toDoListGuid.equals(modelToDoListGuid)) {
                        isExist = true;
                    }
                }
            }
            if (!isExist) {
                todoArr.add(model);
            }
        }
    }

    private void addToToDoClaimDataSource(FirstListViewModel model) {
        if (model.getType() != 3) {//不是3 则直接添加进dataSource
            dataSource.add(model);
        } else {
            //是3
            boolean isExist = false;
            for (FirstListViewModel subModel : dataSource) {
                if (subModel.getType() == 3) {
                    String toDoListGuid = (String) subModel.getMap().get("id");
                    String modelToDoListGuid = (String) model.getMap().get("id");
                    if (!TextUtils.isEmpty(toDoListGuid) && !TextUtils.isEmpty(modelToDoListGuid) && toDoListGuid.equals(modelToDoListGuid)) {
                        isExist = true;
                    }
                }
            }
            if (!isExist) {
                todoClaimArr.add(model);
            }
        }
    }


    /**
     * Set true in onResume and false in each teardown callback below.
     */
    private boolean isShown = false;

    @Override
    public void onStop() {
        super.onStop();
        isShown = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShown = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isShown = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShown = false;
    }

    /**
     * The receiver is registered on the host activity. onDestroy unregisters it through
     * getActivity(), which still returns that activity then, because onDestroy comes before
     * onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_REFRESH");
        activity.registerReceiver(receiveBroadCast, filter);//注册广播接收者
        super.onAttach(activity);
    }

    private ReceiveBroadCast receiveBroadCast;

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiveBroadCast);
        super.onDestroy();
        isShown = false;
    }

    /**
     * Only marks the lists stale; the reload waits for the next onResume. Broadcasts that arrive
     * while the fragment is detached are ignored.
     */
    class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                isRefresh = true;
            }
        }
    }
}
