/*
 * Shows a paged, pull-to-refresh list of consultations fetched ten at a time, and lets the user
 * post a new consultation from a dialog. getList posts pageIndex and pageSize with request code 1,
 * and noHttpListener merges the reply's "result" array into dataSource (skipping GUIDs already
 * present) before redrawing the adapter. httpAdd posts with code 2, and a 200 reply runs the same
 * refresh as a pull-down, reloading from page 1. The first fetch happens the first time the
 * fragment becomes visible; after that, pull gestures drive every fetch. The refresh listener and
 * the network callback share pageIndex, dataSource and refreshLayout.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.ConsultInfoActivity;
import com.mivonia.xinpartymember.adapter.ConsultAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.diy.DialogAskAdd;
import com.mivonia.xinpartymember.model.ConsultModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.EmojiCharacterUtil;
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

//咨询
public class ConsultFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "MienFragment";
    private ListView listView;
    /**
     * The same list instance is handed to ConsultAdapter and changed in place, so the adapter sees
     * new rows after notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<ConsultModel> dataSource = new ArrayList<>();
    private PullToRefreshLayout refreshLayout;
    private ConsultAdapter adapter;
    /**
     * Makes sure the initial fetch in setUserVisibleHint runs only once.
     */
    private boolean isFirstLoad = true;

    /**
     * A 1-based page number for the next request. Refresh resets it to 1, and the callback
     * advances it only when a full page arrives.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    private Button button_ask;//咨询弹框开启按钮
    private DialogAskAdd dialogAskAdd;//咨询弹框

    /**
     * Refresh sets page 1 so the callback clears old rows first. Load-more reuses the current
     * pageIndex. After a short last page that index does not change, so pulling up again
     * re-requests the same page, and addToDataSource filters out the repeats.
     */
    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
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

    public ConsultFragment() {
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
        View view = inflater.inflate(R.layout.fragment_consult, null);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.fragment_consult_pull);
        pullLayout();
        listView = (ListView) view.findViewById(R.id.fragment_consult_listview);
        adapter = new ConsultAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        button_ask = (Button) view.findViewById(R.id.fragment_consult_ask);
        button_ask.setOnClickListener(this);

        setEmptyview(getContext(), listView);

        return view;
    }

    /**
     * Adds a centred placeholder to the list's parent and registers it as the ListView's empty
     * view. The ListView then shows it only while the adapter has no rows. Because it is added to
     * the parent at runtime, the list must already sit inside a ViewGroup in the inflated layout.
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
        refreshLayout.setRefreshListener(baseRefreshListener);
    }

    private void getList() {
        // Request code 1, passed to add below, routes the reply to case 1 in noHttpListener.
        Request<String> request = NoHttp.createStringRequest(Api.url_consult_byuser, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            parame.put("pageIndex", pageIndex);
            parame.put("pageSize", pageSize);

            request.setDefineRequestBodyForJson(parame);

            NoHttpCallBack.getInstance().add(getContext(), 1, request, noHttpListener, true, true);

        } catch (Exception e) {
            e.printStackTrace();

            // If building or queuing the request throws, both indicators are stopped here so the
            // pull gesture does not stay in its loading state.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {

            Log.e(TAG, "onSucceed: response = " + response);

            // The code passed to add tells which request replied: 1 is a list page, and 2 is a new
            // consultation.
            switch (what) {
                case 1:
                    if (response.responseCode() == 200) {
                        try {
                            JSONObject jsonObj = new JSONObject(response.get().toString());

                            JSONArray jsonArray = jsonObj.getJSONArray("result");

                            // An empty result leaves dataSource and pageIndex untouched, so a
                            // refresh that returns nothing keeps the rows already shown.
                            if (jsonArray != null && jsonArray.length() > 0) {

                                // Only a page-1 reply clears the list, so a refresh replaces the
                                // content while load-more appends to it.
                                if (pageIndex == 1 && dataSource.size() >= 0) {
                                    dataSource.clear();
                                }

                                // With pageSize 10, a reply of 10 rows moves pageIndex from 1 to
                                // 2, while a reply of 7 rows keeps it at 1.
                                if (jsonArray.length() >= pageSize) {
                                    pageIndex++;
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    ConsultModel consultModel = new Gson().fromJson(jsonObject.toString(), ConsultModel.class);
                                    addToDataSource(consultModel);
                                }

                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both indicators are stopped whatever the status code or parse result, since
                    // this callback cannot tell whether a refresh or a load-more started the
                    // request.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    break;

                case 2:
                    if (response.responseCode() == 200) {
                        // A successful post reloads page 1 through the refresh path, so the new
                        // consultation appears wherever the server orders it.
                        baseRefreshListener.refresh();
                    } else {
                        DemoHelper.getInstance().showToast("咨询失败");
                    }
                    break;

            }
        }

        @Override
        public void onFailed(int what, Response response) {
            DemoHelper.getInstance().showToast("请求失败");
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    };

    private void httpAdd(String content, String userGuid) {

        // A blank content or user GUID shows a toast and returns before any request is built.
        if (content == null || TextUtils.isEmpty(content) || userGuid == null || TextUtils.isEmpty(userGuid)) {
            DemoHelper.getInstance().showToast("parame=null");
            return;
        }

        Request<String> request = NoHttp.createStringRequest(Api.url_consult_add, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            parame.put("userGuid", userGuid);
            parame.put("content", content);

            request.setDefineRequestBodyForJson(parame);

            // Code 2 sends the reply to case 2 in noHttpListener.
            NoHttpCallBack.getInstance().add(getContext(), 2, request, noHttpListener, true, true);

        } catch (Exception e) {
            e.printStackTrace();

            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Does a linear scan comparing GUIDs. Pairs where either GUID is empty are not compared, and
     * the new item is appended only if nothing matched and its own GUID is non-empty. For example,
     * with rows A and B, an incoming B is skipped, an incoming C is appended, and an item with an
     * empty GUID is dropped.
     */
    private void addToDataSource(ConsultModel consultModel) {

        boolean isExist = false;

        for (ConsultModel model : dataSource
                ) {
            String m_guid = model.getConsultGuid();
            String c_guid = consultModel.getConsultGuid();

            if (TextUtils.isEmpty(m_guid) || TextUtils.isEmpty(c_guid)) {
                continue;
            }

            if (m_guid.equals(c_guid)) {
                isExist = true;
            }
        }

        if (!isExist && consultModel != null && !TextUtils.isEmpty(consultModel.getConsultGuid())) {
            dataSource.add(consultModel);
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
        // The host calls this as the fragment's visibility changes. Only the first call with
        // visibility true starts a fetch; later pages come from pull gestures.
        if (isVisibleToUser && isFirstLoad) {
            isFirstLoad = false;
            getList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes dataSource directly, which matches the adapter because both share
        // the same list.
        ConsultModel consultModel = dataSource.get(position);
        ConsultInfoActivity.actionStart(getContext(), consultModel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //咨询
            case R.id.fragment_consult_ask:
                //开启自定义弹窗
                if (dialogAskAdd != null) {
                    dialogAskAdd = null;
                }
                // A new dialog is built on every tap, and the field always points to the latest
                // one, which the positive listener reads.
                dialogAskAdd = new DialogAskAdd(getContext());
                dialogAskAdd.setOnPositiveListener(onClickListener);//设置确定内容监听事件
                dialogAskAdd.show();
                break;
        }
    }

    //咨询弹框-确定事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the input from the dialog currently held in dialogAskAdd, which is the one
            // this button belongs to.
            EditText editText = dialogAskAdd.getEditTextContent();
            String content = editText.getText().toString().trim();

            if (content == null || TextUtils.isEmpty(content)) {
                DemoHelper.getInstance().showToast("请输入咨询内容");
                return;
            }

            // Emoji in the text are converted before sending, and the user GUID comes from the
            // XNUserInfo singleton. The dialog closes once the request is handed off, but stays
            // open on empty input.
            httpAdd(EmojiCharacterUtil.convertEmojiToUnicodeStr(content), XNUserInfo.getInstance().getUserInfo().getUserGuid());

            dialogAskAdd.dismiss();
        }
    };
}
