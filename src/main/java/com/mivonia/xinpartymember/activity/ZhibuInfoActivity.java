/*
 * Shows one group's members as a paged list, fetched by POSTing a JSON body of pageIndex, pageSize
 * and groupGuid to Api.url_zhibu_member. onCreate reads the GUID and title from the Intent, binds
 * the adapter to the shared dataSource list and starts the first load. refresh empties the list
 * and restarts at page 1, while loadMore asks for the current pageIndex. noHttpListener turns each
 * row of the reply's "result" array into a map added to dataSource, advances pageIndex, closes the
 * loading dialog and ends both the refresh and the load-more state. Tapping a row opens a chat
 * with that member when the chat helper reports a login, and otherwise shows a toast.
 */
package com.mivonia.xinpartymember.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.Constants;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.ZhibuInfoAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.chat.ui.ChatActivity;
import com.mivonia.xinpartymember.model.ZhibuInfoModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhibuInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseRefreshListener {

    /**
     * Read once from the Intent in onCreate and sent unchanged with every page request.
     */
    private String groupGuid;
    private String title;

    private TextView textView_title;

    private ListView listView;
    private PullToRefreshLayout layout;
    private ZhibuInfoAdapter adapter;
    /**
     * The adapter is built over this same list instance, so rows the listener adds appear once
     * notifyDataSetChanged is called.
     */
    private List<ZhibuInfoModel> dataSource = new ArrayList<>();
    /**
     * Non-null while a loading dialog is showing; the listener sets it back to null after
     * dismissing it, so the next getList shows a new one.
     */
    private Dialog dialog;

    /**
     * One-based page number sent with the next request; only a non-empty reply advances it, and
     * refresh resets it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 30;

    /**
     * The extra keys here must match the ones read back in onCreate.
     */
    public static void actionStart(Context context, String groupGuid, String title) {
        Intent intent = new Intent(context, ZhibuInfoActivity.class);
        intent.putExtra("extra_groupGuid", groupGuid);
        intent.putExtra("extra_title", title);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibu_info);
        Intent intent = getIntent();
        groupGuid = intent.getStringExtra("extra_groupGuid");
        title = intent.getStringExtra("extra_title");
        textView_title = (TextView) findViewById(R.id.title_textView);
        // A missing or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            textView_title.setText(title);
        }
        listView = (ListView) findViewById(R.id.activity_zhibu_info_listview);
        adapter = new ZhibuInfoAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        layout = (PullToRefreshLayout) findViewById(R.id.activity_zhibu_info_pull);
        layout.setRefreshListener(this);
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ZhibuInfoModel item = (ZhibuInfoModel) adapter.getItem(position);
        if (DemoHelper.getInstance().isLoggedIn()) {
            // The map was filled with optString, so a member without that field gives an empty
            // string as the chat user id.
            startActivity(new Intent(this, ChatActivity.class).putExtra("userId", (String) item.getMap().get("easemobUserName")));
        } else {
            Toast.makeText(this, "未登录聊天服务器", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void refresh() {
        // Clearing first keeps the new page 1 rows from being appended after the old ones.
        dataSource.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        getList();
    }

    @Override
    public void loadMore() {
        // There is no reset here, because pageIndex already points past the last non-empty page,
        // so this request continues the list.
        getList();
    }

    NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            // The value 1 is the request id passed in getList; any other id skips parsing but
            // still ends the refresh states below.
            if (what == 1) {
                // A non-200 reply adds nothing but still refreshes the adapter and closes the
                // dialog.
                if (response.responseCode() == 200) {
                    try {
                        // A body that is not an object with a "result" array throws here; the
                        // catch logs it, and the list keeps the rows it already had.
                        JSONArray array = new JSONObject(response.get().toString()).getJSONArray("result");
                        // A page with rows moves on to the next, so loading more never asks for
                        // rows already shown.
                        if (array.length() > 0) pageIndex++;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject member = array.getJSONObject(i);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("userName", member.optString("userName"));
                            map.put("mobile", member.optString("mobile"));
                            map.put("easemobUserName", member.optString("easemobUserName"));
                            dataSource.add(new ZhibuInfoModel(1, map));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

            }
            // This runs for every reply, so the pull layout never stays in its refreshing or
            // loading state.
            layout.finishRefresh();
            layout.finishLoadMore();

        }

        @Override
        public void onFailed(int what, Response response) {
            // A failure leaves pageIndex unchanged, so the next pull asks for the same page again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            layout.finishRefresh();
            layout.finishLoadMore();

        }
    };

    private void getList() {
        // Overlapping calls reuse the dialog already on screen instead of stacking a second one.
        if (dialog == null) {
            dialog = Constants.createLoadingDialog(ZhibuInfoActivity.this, null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        Request<String> request = NoHttp.createStringRequest(Api.url_zhibu_member, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            // Example: after refresh pageIndex is 1. A reply with 30 rows makes it 2, so the next
            // loadMore asks for page 2 with pageSize 30; an empty reply would keep it at 2.
            parame.put("pageIndex", pageIndex);
            parame.put("pageSize", pageSize);
            parame.put("groupGuid", groupGuid);
            request.setDefineRequestBodyForJson(parame);
            // The id 1 passed here is the value the listener checks before parsing.
            NoHttpCallBack.getInstance().add(ZhibuInfoActivity.this, 1, request, noHttpListener, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
