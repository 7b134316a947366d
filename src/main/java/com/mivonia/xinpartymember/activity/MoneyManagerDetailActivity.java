/*
 * Lists one group's dues rows for the group and title passed to actionStart, and lets the user
 * remind a member by push message, text message or phone call. Pages of rows come from
 * XNMoneyManagerDetailHelper through one BaseRefreshListener, which serves both the first load and
 * the pull gestures. Every result merges into dataSources, the list the adapter draws. A row's
 * button reaches click, which opens a DialogAlertBottom bound to that row's position; the dialog's
 * buttons come back to onClick, which checks the member and asks for confirmation in showDialog.
 * push, sendMsg or contactUs runs only after the user confirms.
 */
package com.mivonia.xinpartymember.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.MoneyManagerDetailAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.diy.DialogAlertBottom;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNMoneyManagerDetailHelper;
import com.mivonia.xinpartymember.httpHelper.XNMsgHelper;
import com.mivonia.xinpartymember.httpHelper.XNPushHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNMoneyManagerDetailModel;

import java.util.ArrayList;

public class MoneyManagerDetailActivity extends BaseActivity implements MoneyManagerDetailAdapter.Callback, View.OnClickListener {

    private TextView textView_title;

    private PullToRefreshLayout pull;
    private ListView listView;

    private MoneyManagerDetailAdapter adapter;
    /**
     * The adapter's backing list is filled and cleared in place and never replaced, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private ArrayList<XNMoneyManagerDetailModel.XNMoneyManagerDetailList> dataSources;

    /**
     * At most one bottom dialog is held here; click dismisses and drops the old one before it
     * builds a new one for the tapped row.
     */
    private DialogAlertBottom dialogAlertBottom;


    /**
     * Both are read from the launching Intent. groupGuid and title go with every page request, and
     * title also fills the period in the reminder texts.
     */
    private String groupGuid;
    private String title;

    /**
     * The extras are keyed "groupGuid" and "title", the same names setupBase reads back.
     */
    public static void actionStart(Context context, String groupGuid, String title) {
        Intent intent = new Intent(context, MoneyManagerDetailActivity.class);
        intent.putExtra("groupGuid", groupGuid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_manager_detail);
        setupBase();
    }

    private void setupBase() {
        groupGuid = getIntent().getStringExtra("groupGuid");
        title = getIntent().getStringExtra("title");
        textView_title = (TextView) findViewById(R.id.title_textView);
        pull = (PullToRefreshLayout) findViewById(R.id.activity_money_manager_detail_pull);
        listView = (ListView) findViewById(R.id.activity_money_manager_detail_list);

        // The header shows fixed text; the title extra is not displayed on this screen.
        textView_title.setText("党费详情");

        pull.setRefreshListener(refreshListener);
        dataSources = new ArrayList<>();
        adapter = new MoneyManagerDetailAdapter(this, dataSources, this);
        listView.setAdapter(adapter);
        // refreshListener is a field set at construction, so it already exists here even though it
        // is declared further down. Calling refresh directly makes the first load take the same
        // path as a pull-down.
        refreshListener.refresh();
    }

    /**
     * refresh restarts at page 1, so the next result clears the list. loadMore asks for pageIndex
     * as it stands, which repeats the same page after a short one.
     */
    private BaseRefreshListener refreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            pageIndex = 1;
            getData();
        }

        @Override
        public void loadMore() {
            getData();
        }
    };

    /**
     * pageIndex is the next page to request and advances only after a full page of pageSize rows.
     * Example: page 1 returns 5 rows, so pageIndex becomes 2. Page 2 returns 3 rows, so it stays
     * 2; the next loadMore asks for page 2 again, and addToDataSource drops the 3 rows already
     * shown.
     */
    private int pageIndex = 1;
    private int pageSize = 5;

    private void getData() {
        XNMoneyManagerDetailHelper helper = new XNMoneyManagerDetailHelper();
        // Sends groupGuid, title, a fixed 2 and the paging values. The callback casts its result
        // to XNMoneyManagerDetailModel.
        helper.getOrderByYearDetail(this, groupGuid, title, 2, pageIndex, pageSize, new HttpCallBack() {

            @Override
            public void result(XNBaseModel baseModel) {
                // A null result leaves the rows unchanged, but the redraw and the end of both
                // spinners below still run.
                if (baseModel != null) {
                    XNMoneyManagerDetailModel model = (XNMoneyManagerDetailModel) baseModel;
                    // Clearing waits for a non-null result, so a failed refresh keeps the old rows
                    // on screen.
                    if (pageIndex == 1)
                        dataSources.clear();

                    if (model.getLists() != null && model.getLists().size() >= pageSize)
                        pageIndex++;

                    if (model.getLists() != null) {
                        for (int i = 0; i < model.getLists().size(); i++) {
                            addToDataSource(model.getLists().get(i));
                        }
                    }
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // Both spinners are ended because the same callback serves refresh and loadMore.
                pull.finishRefresh();
                pull.finishLoadMore();
            }
        });
    }

    /**
     * Rows are keyed by createDate and mobile, so a row already shown (a short page asked again)
     * is dropped, while other members' rows of the same batch stay. On an empty list the row is
     * added first; the loop then finds it, so it is not added twice.
     */
    private void addToDataSource(XNMoneyManagerDetailModel.XNMoneyManagerDetailList moneyManagerDetailList) {
        if (moneyManagerDetailList != null) {
            if (dataSources.size() <= 0)
                dataSources.add(moneyManagerDetailList);
            boolean hadGetIn = false;
            for (int i = 0; i < dataSources.size(); i++) {
                if (dataSources.get(i).getCreateDate().equals(moneyManagerDetailList.getCreateDate())
                        && TextUtils.equals(dataSources.get(i).getMobile(), moneyManagerDetailList.getMobile())) {
                    hadGetIn = true;
                    break;
                }
            }
            if (!hadGetIn) {
                dataSources.add(moneyManagerDetailList);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The view tag carries the row index into dataSources that click handed to the dialog.
        int pos = (int) view.getTag();
        String mobile = dataSources.get(pos).getMobile();
        String userName = dataSources.get(pos).getUserName();
        String title = dataSources.get(pos).getTitle();
        // A member with no mobile number, or whose name holds the not-found text, cannot be
        // reached, so no confirmation opens.
        if (TextUtils.isEmpty(mobile) || userName.equals("用户不存在")) {
            DemoHelper.getInstance().showToast("用户不存在");
            return;
        }
        // Each option is marked with select, and showDialog then asks for confirmation. The index
        // 0, 1 or 2 picks push, text message or call.
        switch (view.getId()) {
            case R.id.bottom_dialog_alert_app:
                if (dialogAlertBottom != null)
                    dialogAlertBottom.select(0);
                showDialog(mobile, userName, title, 0);
                break;
            case R.id.bottom_dialog_alert_message:
                if (dialogAlertBottom != null)
                    dialogAlertBottom.select(1);
                showDialog(mobile, userName, title, 1);
                break;
            case R.id.bottom_dialog_alert_phone:
                if (dialogAlertBottom != null)
                    dialogAlertBottom.select(2);
                showDialog(mobile, userName, title, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.activity_money_manager_detail_item1_btn:

                // The earlier dialog is dismissed first, so two bottom dialogs are never open at
                // once.
                if (dialogAlertBottom != null) {
                    dialogAlertBottom.dismiss();
                    dialogAlertBottom = null;
                }

                dialogAlertBottom = new DialogAlertBottom(this);
                // The activity is passed as the listener together with the tapped row's position,
                // so the chosen option comes back to onClick for this row.
                dialogAlertBottom.setOnPositiveListener(this, (int) v.getTag());
                dialogAlertBottom.show();
                break;
        }
    }


    /**
     * date receives the row's title and is written into both reminder texts. Index 2 keeps the
     * default call prompt with the number in it.
     */
    private void showDialog(final String phone, final String userName, final String date, final int index) {
        String title = "确定呼叫:" + phone + "?";
        if (index == 0) {
            title = "确定推送消息？";
        } else if (index == 1) {
            title = "确定发送短信？";
        }
        new AlertDialog.Builder(this).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This runs only for the positive button; the negative button just closes the
                // dialog.
                switch (index) {
                    case 0:
                        // The push goes to an alias built from the mobile number with a fixed
                        // prefix, sent with type "alias".
                        push("mivonia_jpush_" + phone, " 您好！ 请缴纳 " + date + " 党费，【莘党员】", "alias");
                        break;
                    case 1:
                        sendMsg("" + phone, "您好！请缴纳 " + date + " 党费。党建服务中心【莘党员】");
                        break;
                    case 2:
                        contactUs(phone);
                        break;

                    default:
                        break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    /**
     * A toast shows at once. A success toast follows only for a non-null result with status code
     * 200, and any other outcome is not reported.
     */
    private void push(String alias, String content, String type) {
        DemoHelper.getInstance().showToast("推送消息");
        XNPushHelper helper = new XNPushHelper();
        helper.add(this, alias, content, type, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null && baseModel.getStatusCode() == 200)
                    DemoHelper.getInstance().showToast("已推送");
            }
        });
    }

    /**
     * Same reporting as push: an immediate toast, then a success toast only on status 200.
     */
    private void sendMsg(String mobile, String content) {
        DemoHelper.getInstance().showToast("发送短信");
        XNMsgHelper helper = new XNMsgHelper();
        helper.add(this, mobile, content, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null && baseModel.getStatusCode() == 200)
                    DemoHelper.getInstance().showToast("已发送");
            }
        });
    }

    private void contactUs(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        // Without the CALL_PHONE grant the call is not started and the user sees only a toast; no
        // permission request is made here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            DemoHelper.getInstance().showToast("没有权限");
            return;
        }
        startActivity(intent);
    }


}
