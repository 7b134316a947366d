/*
 * Shows a paged, pull-to-refresh list of common questions fetched ten per request. getList posts
 * pageIndex and pageSize with request code 1, and noHttpListener merges the "result" array into
 * dataSource, skipping entries whose common-question GUID is already listed, then redraws. The
 * first fetch runs the first time the fragment becomes visible; pull-down reloads page 1 and
 * pull-up asks for the current pageIndex. Tapping a row raises its view count in memory and opens
 * the detail screen. On return, onResume redraws the list so the raised count shows.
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

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ConsultNormalInfoActivity;
import com.mivonia.xinpartymember.adapter.ConsultNormalAdapter;
import com.mivonia.xinpartymember.model.ConsultNormalModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//常见问题
public class ConsultNormalFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "MienFragment";
    private ListView listView;
    /**
     * The same list instance is shared with ConsultNormalAdapter and changed in place, so
     * notifyDataSetChanged is enough for the adapter to see updates.
     */
    private List<ConsultNormalModel> dataSource = new ArrayList<>();
    private PullToRefreshLayout refreshLayout;
    private ConsultNormalAdapter adapter;
    private boolean isFirstLoad = true;
    /**
     * Set just before opening a detail screen and cleared in the next onResume, so the list
     * redraws once on return.
     */
    private boolean isBackFromInfo = false;

    /**
     * A 1-based page to request next. It is reset to 1 on refresh and moved on only after a full
     * page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    public ConsultNormalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consult_normal, null);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.fragment_consult_normal_pull);
        pullLayout();
        listView = (ListView) view.findViewById(R.id.fragment_consult_normal_listview);
        adapter = new ConsultNormalAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        setEmptyview(getContext(), listView);

        return view;
    }

    /**
     * Places a centred placeholder beside the list in its parent; the ListView shows it only while
     * the adapter is empty.
     */
    private void setEmptyview(Context context, ListView listView) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    private void pullLayout() {
        // Refresh sets page 1 so the callback clears existing rows. Load-more keeps pageIndex,
        // which after a short page still points at that same page, and addToDataSource drops the
        // repeated rows.
        refreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pageIndex = 1;
                getList();
            }

            @Override
            public void loadMore() {
                getList();
            }
        });
    }

    private void getList() {
        Request<String> request = NoHttp.createStringRequest(Api.url_consult_common, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            parame.put("pageIndex", pageIndex);
            parame.put("pageSize", pageSize);

            request.setDefineRequestBodyForJson(parame);

            // Code 1 is the only request code this fragment uses, and it matches the single case
            // in noHttpListener.
            NoHttpCallBack.getInstance().add(getContext(), 1, request, noHttpListener, true, true);

        } catch (Exception e) {
            e.printStackTrace();

            // Indicators are stopped when building the request throws, so the gesture does not
            // stay loading.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {

            Log.e(TAG, "onSucceed: response = " + response);

            switch (what) {
                case 1:
                    if (response.responseCode() == 200) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.get().toString());

                            JSONArray jsonArray = jsonObj.getJSONArray("result");

                            // An empty reply changes neither the list nor pageIndex.
                            if (jsonArray != null && jsonArray.length() > 0) {

                                // Clearing only on page 1 makes a refresh replace the rows and a
                                // load-more append them.
                                if (pageIndex == 1 && dataSource.size() >= 0) {
                                    dataSource.clear();
                                }

                                // With pageSize 10, a 10-row reply moves pageIndex from 1 to 2,
                                // while a 4-row reply leaves it at 1.
                                if (jsonArray.length() >= pageSize) {
                                    pageIndex++;
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    ConsultNormalModel consultNormalModel = new Gson().fromJson(jsonObject.toString(), ConsultNormalModel.class);
                                    addToDataSource(consultNormalModel);
                                }

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Both indicators are stopped after any reply, since the callback does not
                    // know which gesture started the request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // A failed request only stops the indicators; no message is shown in this fragment.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    };

    /**
     * Compares GUIDs in a linear scan and ignores pairs where either GUID is empty. It appends the
     * item only when no match exists and its own GUID is non-empty. For example, with rows A and
     * B, an incoming A is skipped and an incoming D is appended.
     */
    private void addToDataSource(ConsultNormalModel consultNormalModel) {

        boolean isExist = false;

        for (ConsultNormalModel model : dataSource
                ) {
            String m_guid = model.getConsultCommonGuid();
            String c_guid = consultNormalModel.getConsultCommonGuid();

            if (TextUtils.isEmpty(m_guid) || TextUtils.isEmpty(c_guid)) {
                continue;
            }

            if (m_guid.equals(c_guid)) {
                isExist = true;
            }
        }

        if (!isExist && consultNormalModel != null && !TextUtils.isEmpty(consultNormalModel.getConsultCommonGuid())) {
            dataSource.add(consultNormalModel);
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
        // Only the first call that reports the fragment as visible triggers a fetch.
        if (isVisibleToUser && isFirstLoad) {
            isFirstLoad = false;
            getList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail screen can change nothing the list depends on except the view count raised in
        // onItemClick, and this redraw makes that count visible.
        if (isBackFromInfo) {
            isBackFromInfo = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        LogUtil.e(TAG, "onResume: ------ CourseNewsFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConsultNormalModel consultNormalModel = dataSource.get(position);

        // The count is raised only on the in-memory model; no request is sent here.
        consultNormalModel.setViewCount(consultNormalModel.getViewCount()+1);

        if (consultNormalModel != null) {
            // The flag is set before the detail screen starts, so the onResume that follows the
            // user's return sees it.
            isBackFromInfo = true;
            ConsultNormalInfoActivity.actionStart(getContext(), consultNormalModel);
        }
    }
}
