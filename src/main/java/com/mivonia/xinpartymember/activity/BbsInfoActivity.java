/*
 * Shows one forum thread, taken from the BbsModel passed in the launching Intent, as a header
 * (title, content, comment count) above a paged list of its replies fetched by POST.
 * Pull-to-refresh resets pageIndex to 1 and reloads; load-more requests the current pageIndex,
 * which noHttpListener advances only when a full page arrives. Both the follow button and the
 * title button open a dialog whose confirm click posts a reply. A successful post reloads the list
 * and sends a broadcast. noHttpListener tells list responses (what 1) from post responses (what 2)
 * and shares dataSource, pageIndex and bbsModel with the request methods.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.BbsInfoAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.diy.DialogBbsDetailAdd;
import com.mivonia.xinpartymember.model.BbsInfoModel;
import com.mivonia.xinpartymember.model.BbsModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.EmojiCharacterUtil;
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

public class BbsInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "BbsActivity";
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listView;
    private BbsInfoAdapter adapter;
    /**
     * The adapter holds this same list instance, so rows are changed here and then shown with
     * notifyDataSetChanged.
     */
    private List<BbsInfoModel> dataSource = new ArrayList<>();

    /**
     * One-based number of the next page to request; set back to 1 by refresh and raised only in
     * noHttpListener after a full page.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    private BbsModel bbsModel;

    private TextView title_textView, textView_title, textView_content, textView_commentcount;
    private Button title_btn_edit, button_follew_bbs;

    /**
     * The model goes in under "extra_data", which onCreate reads back with getSerializable, so
     * BbsModel must be Serializable.
     */
    public static void actionStart(Context context, BbsModel bbsModel) {
        Intent intent = new Intent(context, BbsInfoActivity.class);
        intent.putExtra("extra_data", bbsModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_info);
        // Without the "extra_data" extra, getExtras() or bbsModel is null and onCreate throws here
        // or two lines below.
        BbsModel bbsModel = (BbsModel) this.getIntent().getExtras().getSerializable("extra_data");
        this.bbsModel = bbsModel;
        // initView must run before the first request, because the request's failure path calls
        // pullToRefreshLayout.
        initView();
        httpGetList(bbsModel.getBbsGuid());
    }

    private void initView() {
        title_textView = (TextView) findViewById(R.id.title_textView);
        textView_title = (TextView) findViewById(R.id.activity_bbs_info_title);
        textView_content = (TextView) findViewById(R.id.activity_bbs_info_content);
        textView_commentcount = (TextView) findViewById(R.id.activity_bbs_info_commentcount);

        button_follew_bbs = (Button) findViewById(R.id.activity_bbs_info_follew);
        button_follew_bbs.setOnClickListener(this);

        title_textView.setText("贴吧详情");

        pullToRefreshLayout = (PullToRefreshLayout) this.findViewById(R.id.activity_bbs_info_pullLayout);
        pullToRefreshLayout.setRefreshListener(baseRefreshListener);

        listView = (ListView) this.findViewById(R.id.activity_bbs_info_listview);

        adapter = new BbsInfoAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        title_btn_edit = (Button) findViewById(R.id.title_btn_edit);
        title_btn_edit.setVisibility(View.VISIBLE);
        title_btn_edit.setText("我要跟帖");
        title_btn_edit.setTextColor(getResources().getColor(R.color.white));
        title_btn_edit.setOnClickListener(this);

        if (bbsModel != null) {
            String title = bbsModel.getTitle();
            String content = bbsModel.getContent();
            int count = bbsModel.getCommentCount();
            if (title != null && !TextUtils.isEmpty(title)) {
                // Stored text holds emoji in the encoded form produced by convertEmojiToUnicodeStr
                // when posting, so it is decoded back for display.
                textView_title.setText(EmojiCharacterUtil.convertUnicodeToEmojiStr(title));
            }
            if (content != null && !TextUtils.isEmpty(content)) {
                textView_content.setText(EmojiCharacterUtil.convertUnicodeToEmojiStr(content));
            }
            // Counts above 10000 show "9999+", so 10001 gives "9999+" while 10000 itself still
            // shows "10000".
            if (count > 10000) {
                textView_commentcount.setText("9999+");
            } else {
                textView_commentcount.setText("" + count);
            }
        }

        setEmptyview(this, listView);
    }

    /**
     * The empty view is added to the ListView's parent as a sibling, so that parent must be a
     * ViewGroup. The ListView then shows it in its own place whenever the adapter has no rows.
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

    /**
     * Holds the dialog that is currently open; dialogOnClickListener reads the typed reply from
     * it.
     */
    private DialogBbsDetailAdd dialogBbsDetailAdd;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BbsInfoModel bbsInfoModel = dataSource.get(position);
    }

    /**
     * Sends pageIndex, pageSize and bbsGuid as a JSON body; the reply arrives in noHttpListener
     * under what code 1.
     */
    private void httpGetList(String bbsGuid) {
        Request request = NoHttp.createStringRequest(Api.url_bbs_detail_list, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            parame.put("pageIndex", pageIndex);
            parame.put("pageSize", pageSize);
            parame.put("bbsGuid", bbsGuid);
            LogUtil.e(TAG, "httpGetList: parame = " + parame);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this, 1, request, noHttpListener, true, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求失败");
            // Stops both spinners so a failed build of the request does not leave the refresh
            // indicator running.
            pullToRefreshLayout.finishLoadMore();
            pullToRefreshLayout.finishRefresh();
            e.printStackTrace();
        }
    }

    /**
     * Posts a reply under what code 2 only when all three values are non-null; otherwise it just
     * shows a toast.
     */
    private void httpAdd(String bbsGuid, String content, String userGuid) {
        if (bbsGuid != null && content != null && userGuid != null) {
            Request request = NoHttp.createStringRequest(Api.url_bbs_detail_add, RequestMethod.POST);
            try {
                JSONObject parame = new JSONObject();
                parame.put("bbsGuid", bbsGuid);
                parame.put("content", content);
                parame.put("userGuid", userGuid);
                LogUtil.e(TAG, "httpAdd: parame = " + parame);
                request.setDefineRequestBodyForJson(parame);
                NoHttpCallBack.getInstance().add(this, 2, request, noHttpListener, true, true);
            } catch (Exception e) {
                DemoHelper.getInstance().showToast("请求失败");
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();
                e.printStackTrace();
            }
        } else {
            DemoHelper.getInstance().showToast("parame=null");
        }
    }

    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            // Starting again from page 1 makes noHttpListener clear the old rows before adding the
            // first page.
            pageIndex = 1;
            httpGetList(bbsModel.getBbsGuid());
        }

        @Override
        public void loadMore() {
            // If the last page was short, pageIndex was not raised, so the same page is asked for
            // again and addToDataSource drops the rows already shown.
            httpGetList(bbsModel.getBbsGuid());
        }
    };

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            LogUtil.e(TAG, "onSucceed: response = " + response);
            BbsInfoModel bbsInfoModel;
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        // A body without a "result" array makes getJSONArray throw, which the
                        // catch below reports as a parse failure.
                        JSONArray jsonArray = new JSONObject(response.get().toString()).getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Rows are cleared only when a non-empty first page arrives, so an
                            // empty refresh leaves the old list in place.
                            if (pageIndex == 1 && dataSource.size() > 0) {
                                dataSource.clear();
                            }
                            // With pageSize 5, a response of 5 items moves pageIndex from 1 to 2,
                            // while 3 items leave it at 1.
                            if (jsonArray.length() >= pageSize) {
                                pageIndex++;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Gson gson = new Gson();
                                bbsInfoModel = gson.fromJson(jsonObject.toString(), BbsInfoModel.class);
                                addToDataSource(bbsInfoModel);
                                // Each item overwrites the count label, so the count of the last
                                // parsed item is the one left on screen.
                                textView_commentcount.setText(bbsInfoModel.getCount() + "");
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            DemoHelper.getInstance().showToast("没有更多数据");
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("解析数据失败");
                        e.printStackTrace();
                    }
                } else {
                    DemoHelper.getInstance().showToast("请求失败");
                }
                // Both finish calls run after every what-1 response, whether a refresh or a
                // load-more started it.
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();
            }

            if (what == 2) {
                if (response.responseCode() == 200) {
                    // Reloads with the current pageIndex, which this branch does not reset to 1.
                    httpGetList(bbsModel.getBbsGuid());
                    senMyBroadcast();
                } else {
                    DemoHelper.getInstance().showToast("跟帖失败");
                }
            }
        }

        // Handles failures of both request kinds the same way, and also stops the spinners after a
        // failed post.
        @Override
        public void onFailed(int what, Response response) {
            DemoHelper.getInstance().showToast("请求错误");
            pullToRefreshLayout.finishLoadMore();
            pullToRefreshLayout.finishRefresh();
        }
    };


    /**
     * Checks the whole list by bbsDetailGuid for every new item. A null guid on the new item
     * throws here.
     */
    private void addToDataSource(BbsInfoModel bbsInfoModel) {
        boolean isExist = false;
        for (BbsInfoModel model : dataSource) {
            if (bbsInfoModel.getBbsDetailGuid().equals(model.getBbsDetailGuid())) {
                isExist = true;
            }
        }
        if (!isExist) {
            dataSource.add(bbsInfoModel);
        }
    }

    private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Depends on onClick having created and stored the dialog before showing it.
            EditText editText_content = dialogBbsDetailAdd.getEditTextContent();
            // Trimming makes a whitespace-only reply count as empty.
            String content = editText_content.getText().toString().trim();
            if (content != null && !TextUtils.isEmpty(content)) {
                // Emoji are encoded before sending, which is the reverse of the decoding used for
                // display. The logged-in user's info must be loaded for the user guid.
                httpAdd(bbsModel.getBbsGuid(), EmojiCharacterUtil.convertEmojiToUnicodeStr(content), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                // The dialog closes once the request is queued, before the server answers.
                dialogBbsDetailAdd.dismiss();
            } else {
                DemoHelper.getInstance().showToast("请输入内容");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both buttons behave the same: each click builds a new dialog and drops the reference to
        // the old one.
        switch (v.getId()) {
            case R.id.activity_bbs_info_follew:
                if (dialogBbsDetailAdd != null) {
                    dialogBbsDetailAdd = null;
                }
                dialogBbsDetailAdd = new DialogBbsDetailAdd(this);
                dialogBbsDetailAdd.setOnPositiveListener(dialogOnClickListener);
                dialogBbsDetailAdd.show();
                break;
            case R.id.title_btn_edit:
                if (dialogBbsDetailAdd != null) {
                    dialogBbsDetailAdd = null;
                }
                dialogBbsDetailAdd = new DialogBbsDetailAdd(this);
                dialogBbsDetailAdd.setOnPositiveListener(dialogOnClickListener);
                dialogBbsDetailAdd.show();
                break;
            default:
                break;
        }

    }

    /**
     * runOnUiThread runs the block at once on the main thread, or posts it there from any other
     * thread. Any receiver registered for this action string gets the broadcast.
     */
    private void senMyBroadcast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent my_intent = new Intent();
                my_intent.setAction("BROADCAST_ACTION_BBS_REFRESH");
                sendBroadcast(my_intent);
            }
        });

    }
}
