/*
 * Lists the logged-in user's fee orders a page at a time, with pull-to-refresh and load-more.
 * Refresh and load-more share pageIndex: refresh resets it to 1, and it moves forward only after a
 * full page arrives. Each returned order is mapped to a PartyFeeHistoryModel and added only if its
 * order guid is not already listed. Tapping a paid entry shows a toast, and tapping an unpaid
 * entry with a usable guid opens PayDuesActivity.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.mivonia.xinpartymember.adapter.PartyFeeHistoryAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNOrderHelper;
import com.mivonia.xinpartymember.model.PartyFeeHistoryModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNOrderModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;

import java.util.ArrayList;
import java.util.List;

public class PartyFeeHistoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = PartyFeeHistoryActivity.class.getSimpleName();
    private TextView textView_title;
    /**
     * The adapter holds this same list, which is changed in place, so notifyDataSetChanged is
     * enough to redraw.
     */
    private List<PartyFeeHistoryModel> dataSource = new ArrayList<>();
    private PartyFeeHistoryAdapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listView;
    /**
     * Number of the next page to request. It starts at 1 and grows only when a response fills a
     * whole page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            pageIndex = 1;
            httpGetPartyList(XNUserInfo.getInstance().getUserInfo().getUserGuid());
        }

        @Override
        public void loadMore() {
            // Load-more does not move the page itself. After a short page, for example 7 items
            // with pageSize 10, pageIndex stays 1, so page 1 is fetched again and the guid check
            // skips all 7 repeats.
            httpGetPartyList(XNUserInfo.getInstance().getUserInfo().getUserGuid());

        }
    };

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PartyFeeHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_fee_history);

        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("缴纳历史");

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_party_fee_history_pullLayout);
        pullToRefreshLayout.setRefreshListener(baseRefreshListener);

        listView = (ListView) findViewById(R.id.activity_party_fee_history_listview);
        adapter = new PartyFeeHistoryAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The first page is requested as soon as the screen opens, without waiting for a pull.
        httpGetPartyList(XNUserInfo.getInstance().getUserInfo().getUserGuid());
        setEmptyview(this, listView);
    }

    /**
     * Adds a centred TextView to the ListView's parent and registers it as the empty view.
     * ListView then shows it whenever the adapter is empty. It starts GONE so it does not flash
     * before the first response. The ListView's parent must be a ViewGroup for the cast to work.
     */
    private void setEmptyview(Context context, ListView listView) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setText("这里空空如也哦！");
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(textView);
        listView.setEmptyView(textView);
    }

    //http请求
    private void httpGetPartyList(String userGuid) {
        XNOrderHelper orderHelper = new XNOrderHelper();
        orderHelper.getOrderByUser(this, userGuid, pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null) {
                    XNOrderModel orderModel = (XNOrderModel) baseModel;
                    if (orderModel.getLists() != null) {
                        //刷新
                        if (pageIndex == 1) {
                            dataSource.clear();
                            adapter.notifyDataSetChanged();
                        }
                        //加载更多会页码+1
                        if (orderModel.getLists().size() >= pageSize) {
                            // Example: with pageSize 10, a response of 10 items moves pageIndex
                            // from 1 to 2, and a response of 9 leaves it at 1.
                            pageIndex = pageIndex + 1;
                        }

                        //数据填充给model
                        for (int i = 0; i < orderModel.getLists().size(); i++) {
                            PartyFeeHistoryModel partyFeeHistoryModel = new PartyFeeHistoryModel();
                            partyFeeHistoryModel.setCount(orderModel.getCount());
                            partyFeeHistoryModel.setCreateDate(orderModel.getLists().get(i).getCreateDate());
                            partyFeeHistoryModel.setDate(orderModel.getLists().get(i).getTitle());
                            partyFeeHistoryModel.setGroupGuid(orderModel.getLists().get(i).getGroupGuid());
                            partyFeeHistoryModel.setPartyFeeGuid(orderModel.getLists().get(i).getOrderGuid());
                            partyFeeHistoryModel.setPlatForm(orderModel.getLists().get(i).getPlatForm());
                            partyFeeHistoryModel.setStatus(orderModel.getLists().get(i).getStatus());
                            // Paid orders (status 1) show the payAccount amount. Every other
                            // status shows account.
                            if (partyFeeHistoryModel.getStatus() == 1) {
                                partyFeeHistoryModel.setPartyFee(orderModel.getLists().get(i).getPayAccount());
                            } else {
                                partyFeeHistoryModel.setPartyFee(orderModel.getLists().get(i).getAccount());
                            }
                            //去重添加给数据源
                            addToDataSource(partyFeeHistoryModel);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Both spinners are stopped because the callback cannot tell whether refresh or
                // load-more started it. This also runs on a null model, so a failed request does
                // not leave a spinner turning.
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    private void addToDataSource(PartyFeeHistoryModel partyFeeHistoryModel) {
        // isExist becomes true when an entry with the same order guid is already present. Only
        // unmatched entries are added, so each guid appears once and the first copy is kept.
        boolean isExist = false;

        for (PartyFeeHistoryModel model : dataSource) {
            if (model.getPartyFeeGuid().equals(partyFeeHistoryModel.getPartyFeeGuid())) {
                isExist = true;
            }

        }
        if (!isExist) {

            dataSource.add(partyFeeHistoryModel);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes dataSource directly, which relies on the adapter showing the list
        // in the same order with no header rows.
        PartyFeeHistoryModel partyFeeHistoryModel = dataSource.get(i);
        if (partyFeeHistoryModel.getStatus() == 1) {
            DemoHelper.getInstance().showToast(partyFeeHistoryModel.getDate() + "月党费已缴纳");
        } else if (partyFeeHistoryModel.getStatus() == 0) {
            String partyFeeGuid = partyFeeHistoryModel.getPartyFeeGuid();
            // An empty guid or the literal "default" counts as missing, so no payment screen opens
            // for it. Statuses other than 0 and 1 do nothing on tap.
            if (!TextUtils.isEmpty(partyFeeGuid) && !"default".equals(partyFeeGuid)) {
                PayDuesActivity.actionStart(this, partyFeeHistoryModel.getPartyFeeGuid(), 1);
            } else {
                DemoHelper.getInstance().showToast("党费信息错误");
            }
        }
    }
}
