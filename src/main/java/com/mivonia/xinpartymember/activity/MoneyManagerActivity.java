/*
 * Lists the current year's party-fee records for the user's first group, dropping entries whose
 * month is later than the current month, and opens the detail screen for a tapped row. dataSources
 * is shared with the adapter, so each response clears and refills that same list and then notifies
 * the adapter. Pull-to-refresh reloads the data, load-more is switched off, and the refresh
 * listener is called once at setup for the first load.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.MoneyManagerAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNMoneyManagerHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNMoneyManagerModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.DateUtils;

import java.util.ArrayList;

public class MoneyManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The groupGuid extra is only passed on to the detail screen; the fetch itself uses the
     * singleton's first group.
     */
    public static void actionStart(Context context,String groupGuid) {
        Intent intent = new Intent(context,MoneyManagerActivity.class);
        intent.putExtra("groupGuid",groupGuid);
        context.startActivity(intent);
    }

    private String groupGuid;
    private TextView textView_title;

    private PullToRefreshLayout pull;
    private ListView listView;
    private MoneyManagerAdapter adapter;
    private ArrayList<XNMoneyManagerModel.XNMoneyManagerList> dataSources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_manager);

        setupBase();
    }

    private void setupBase() {
        groupGuid = getIntent().getStringExtra("groupGuid");
        textView_title = (TextView) findViewById(R.id.title_textView);
        pull = (PullToRefreshLayout) findViewById(R.id.activity_money_manager_pull);
        listView = (ListView) findViewById(R.id.activity_money_manager_list);

        textView_title.setText("党费管理");
        pull.setRefreshListener(refreshListener);

        // The adapter keeps this list reference, so later updates must change this list in place
        // rather than assign a new one.
        dataSources = new ArrayList<>();
        adapter = new MoneyManagerAdapter(this, dataSources);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        pull.setCanLoadMore(false);
        // Calls the listener directly to trigger the first load without a pull gesture.
        refreshListener.refresh();
    }

    private BaseRefreshListener refreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            getData();
        }

        @Override
        public void loadMore() {
            // Reloads the same full year as refresh does, since there are no pages to append.
            getData();
        }
    };

    private void getData() {
        new XNMoneyManagerHelper().getOrderByYear(this,
                XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupGuid(),
                DateUtils.getCurrentTime("yyyy"),
                new HttpCallBack() {
                    @Override
                    public void result(XNBaseModel baseModel) {
                        if (baseModel != null) {
                            XNMoneyManagerModel moneyManagerModel = (XNMoneyManagerModel) baseModel;
                            // The list is cleared only on a non-null response, so a failed request
                            // keeps the previous rows.
                            dataSources.clear();
                            if (moneyManagerModel.getLists() != null) {
                                for (int i = 0; i < moneyManagerModel.getLists().size(); i++) {
                                    // Characters 5–7 of the date are read as the month; "…-03…"
                                    // gives 3, which is kept when the current month is 3 or later.
                                    // Dates shorter than 7 characters are skipped.
                                    if (moneyManagerModel.getLists().get(i).getDate().length()>=7){
                                        int month = Integer.parseInt(moneyManagerModel.getLists().get(i).getDate().substring(5,7));
                                        int month_cur = Integer.parseInt(DateUtils.getCurrentTime("MM"));
                                        if (month_cur >= month){
                                            dataSources.add(moneyManagerModel.getLists().get(i));
                                        }
                                    }
                                }
                            }
                        }
                        if (adapter != null) adapter.notifyDataSetChanged();
                        // Both indicators are stopped on every response, including failures, so
                        // neither spinner is left running.
                        pull.finishLoadMore();
                        pull.finishRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes dataSources directly because the adapter displays that list. The
        // detail screen gets the intent's groupGuid and the row's date.
        MoneyManagerDetailActivity.actionStart(this,groupGuid, dataSources.get(i).getDate());
    }
}
