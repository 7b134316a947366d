/*
 * Shows a paged list of forum posts loaded by POST requests, lets the user write a new post in a
 * dialog, and reloads the list after a successful post or after a refresh broadcast. List loads
 * and post submissions share one NoHttpListener and are told apart by the what code, 1 for the
 * list and 2 for a post. pageIndex and dataSource are shared state: a refresh resets pageIndex to
 * 1, each full page moves it forward, and addToDataSource skips posts whose bbsGuid is already
 * listed. The broadcast receiver only sets a flag, and onResume does the reload. The receiver is
 * registered in onCreate before the first load and unregistered in onDestroy.
 */
package com.mivonia.xinpartymember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.mivonia.xinpartymember.adapter.BbsAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.diy.DialogBbsAdd;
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

public class BbsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "BbsActivity";

    private TextView textView_title;
    private Button title_btn_edit;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listView;
    private BbsAdapter adapter;
    private List<BbsModel> dataSource = new ArrayList<>();
    /**
     * The 1-based number of the page to request next; it only moves forward after a full page, so
     * a short last page is asked for again on the next loadMore.
     */
    private int pageIndex = 1;
    /**
     * Also the threshold for a full page in onSucceed, so changing it changes when paging moves
     * forward.
     */
    private int pageSize = 5;
    /**
     * refresh starts over from page 1, while loadMore keeps pageIndex as onSucceed left it.
     */
    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            pageIndex = 1;
            httpGetList();
        }

        @Override
        public void loadMore() {
            httpGetList();
        }
    };
    private Button button_bbs_add;
    private DialogBbsAdd dialogBbsAdd;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, BbsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs);
        registerBroadcast();
        initView();
        // The first load runs with pageIndex 1, so it replaces the empty dataSource.
        httpGetList();
    }

    private void initView() {
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("党员贴吧");
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_bbs_pullLayout);
        pullToRefreshLayout.setRefreshListener(baseRefreshListener);
        listView = (ListView) findViewById(R.id.activity_bbs_listview);
        // The adapter and onItemClick both work on the same dataSource list, so a list position
        // indexes it directly.
        adapter = new BbsAdapter(this,dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        button_bbs_add = (Button) findViewById(R.id.activity_bbs_btn);
        button_bbs_add.setOnClickListener(this);

        title_btn_edit = (Button) findViewById(R.id.title_btn_edit);
        title_btn_edit.setText("我要发帖");
        title_btn_edit.setTextColor(getResources().getColor(R.color.white));
        title_btn_edit.setOnClickListener(this);
        title_btn_edit.setVisibility(View.VISIBLE);
        setEmptyview(this, listView);
    }
    //无数据的提示语
    private void setEmptyview(Context context, ListView listView) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // The empty view was added to the list's parent first, because setEmptyView only switches
        // visibility between the two views and does not place the empty view on screen.
        listView.setEmptyView(emptyView);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BbsModel bbsModel = dataSource.get(position);
        BbsInfoActivity.actionStart(this, bbsModel);
    }
    /**
     * 贴吧列表
     * 请求方式Post
     */
    private void httpGetList() {
        // The body is JSON such as {"pageIndex":2,"pageSize":5}, and what 1 routes the reply to
        // the list branch of noHttpListener.
        Request<String> request = NoHttp.createStringRequest(Api.url_bbs_list, RequestMethod.POST);
        try {
            JSONObject parame = new JSONObject();
            parame.put("pageIndex", pageIndex);
            parame.put("pageSize", pageSize);
            LogUtil.e(TAG, "httpGetList: parame = " + parame);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this, 1, request, noHttpListener, true, true);
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求失败");
            // Both finish calls are made, so the spinner stops whether a pull-down or a load-more
            // started it.
            pullToRefreshLayout.finishLoadMore();
            pullToRefreshLayout.finishRefresh();
            e.printStackTrace();
        }
    }

    /**
     * 提交到服务器
     *
     * @param title    标题
     * @param content  内容
     * @param userGuid 用户id
     */
    private void httpAdd(String title, String content, String userGuid) {
        // A null argument sends nothing and only shows a toast.
        if (title != null && content != null && userGuid != null) {
            Request<String> request = NoHttp.createStringRequest(Api.url_bbs_add, RequestMethod.POST);
            try {
                JSONObject parame = new JSONObject();
                parame.put("title", title);
                parame.put("content", content);
                parame.put("userGuid", userGuid);
                parame.put("sort", 0);
                LogUtil.e(TAG, "httpAdd: parame = " + parame);
                request.setDefineRequestBodyForJson(parame);
                // what 2 routes the reply to the post branch of noHttpListener.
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

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            Log.e(TAG, "onSucceed: response = " + response);
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.get().toString());
                        JSONArray jsonArray = json.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The old list is cleared only on page 1 and only once posts have
                            // arrived, so a refresh keeps the old posts on screen until new ones
                            // replace them.
                            if (pageIndex == 1) {
                                if (dataSource.size() > 0) {
                                    dataSource.clear();
                                }
                            }
                            // a full page means the next page may hold more
                            if (jsonArray.length() >= pageSize) {
                                // Example with pageSize 5: page 1 returns 5 posts, so pageIndex
                                // becomes 2; page 2 returns 3 posts, so it stays 2 and the next
                                // loadMore fetches page 2 again.
                                pageIndex = pageIndex + 1;
                            }
                            //解析
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                BbsModel bbsModel = new BbsModel();
                                Gson gson = new Gson();
                                bbsModel = gson.fromJson(jsonObject.toString(), BbsModel.class);

                                // Posts already shown from a repeated page are dropped here.
                                addToDataSource(bbsModel);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page means no posts are left, so the list empties too.
                            if (pageIndex == 1) {
                                dataSource.clear();
                                adapter.notifyDataSetChanged();
                            }
                            // This toast also appears on an empty first page.
                            DemoHelper.getInstance().showToast("没有更多数据");
                        }
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("解析数据失败");
                        e.printStackTrace();
                    }
                } else {
                    DemoHelper.getInstance().showToast("请求失败");
                }
                // List requests always stop the refresh and load-more indicators here, whether
                // parsing worked or not; post requests do not.
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();
            }
            if (what == 2) {
                if (response.responseCode() == 200) {
                    // Only the status code is checked; on success the list reloads from page 1,
                    // which shows the new post.
                    baseRefreshListener.refresh();
                } else {
                    DemoHelper.getInstance().showToast("发帖失败");
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // Called for both list and post requests.
            DemoHelper.getInstance().showToast("请求错误");
            pullToRefreshLayout.finishLoadMore();
            pullToRefreshLayout.finishRefresh();
        }
    };
    private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // dialogBbsAdd is set in onClick before the dialog is shown, so it is not null here.
            EditText editText_title = dialogBbsAdd.getEditTextTitle();
            EditText editText_content = dialogBbsAdd.getEditTextContent();
            String title = editText_title.getText().toString().trim();
            String content = editText_content.getText().toString().trim();
            // The text was trimmed, so a title made only of spaces counts as empty.
            if (title != null && !TextUtils.isEmpty(title)) {
                if (content != null && !TextUtils.isEmpty(content)) {
                    // A missing user guid sends nothing, but the dialog still closes below.
                    if (TextUtils.isEmpty(XNUserInfo.getInstance().getUserInfo().getUserGuid())) {
                        DemoHelper.getInstance().showToast("请重新登录");
                    } else {
                        // Emoji are converted to a Unicode string form before they are sent.
                        title = EmojiCharacterUtil.convertEmojiToUnicodeStr(title);
                        content = EmojiCharacterUtil.convertEmojiToUnicodeStr(content);
                        httpAdd(title, content, XNUserInfo.getInstance().getUserInfo().getUserGuid());
                    }
                    // The dialog closes after a send or a re-login prompt; an empty title or empty
                    // content keeps it open so the user can go on typing.
                    dialogBbsAdd.dismiss();

                } else {
                    DemoHelper.getInstance().showToast("请输入内容");
                }
            } else {
                DemoHelper.getInstance().showToast("请输入标题");
            }
        }
    };

    /**
     * A linear scan compares bbsGuid with every listed post; the new post's bbsGuid must not be
     * null, because equals is called on it.
     */
    private void addToDataSource(BbsModel bbsModel) {
        boolean isExist = false;
        for (BbsModel b : dataSource) {
            if (bbsModel.getBbsGuid().equals(b.getBbsGuid())) {
                isExist = true;
            }
        }
        if (!isExist) {
            dataSource.add(bbsModel);
        }

    }

    /**
     * Set by ReceiveBroadCast and used up in onResume, so a reload waits until the screen is shown
     * again.
     */
    private boolean isRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            // The flag is cleared before the reload, so one or more broadcasts give only one
            // refresh.
            isRefresh = false;
            baseRefreshListener.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same kind of dialog with the same positive listener.
        switch (v.getId()) {
            case R.id.activity_bbs_btn:
                if (dialogBbsAdd != null) {
                    dialogBbsAdd = null;
                }
                // A new dialog is made for each click, and the field points to it so that
                // dialogOnClickListener reads that dialog's fields.
                dialogBbsAdd = new DialogBbsAdd(this);
                dialogBbsAdd.setOnPositiveListener(dialogOnClickListener);
                dialogBbsAdd.show();
                break;
            case R.id.title_btn_edit:
                if (dialogBbsAdd != null) {
                    dialogBbsAdd = null;
                }
                dialogBbsAdd = new DialogBbsAdd(this);
                dialogBbsAdd.setOnPositiveListener(dialogOnClickListener);
                dialogBbsAdd.show();
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so it can set the activity's isRefresh flag.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ReceiveBroadCast.this != null) {
                isRefresh = true;
            }
        }
    }

    private ReceiveBroadCast receiveBroadCast;

    private void registerBroadcast() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action string mark the list for a reload.
        intentFilter.addAction("BROADCAST_ACTION_BBS_REFRESH");
        registerReceiver(receiveBroadCast, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerBroadcast in onCreate and is done before super.onDestroy.
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }
}
