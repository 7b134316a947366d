/*
 * Shows one consultation as a header row built from the ConsultModel in the launching Intent,
 * followed by its replies loaded page by page through XNConsultDetailHelper. The callback rebuilds
 * the list on page 1 by clearing it and re-adding the header as type 0. It then appends replies as
 * type 1 when their content type is "A" and type 2 otherwise, skipping guids already present.
 * pageIndex goes up only after a full page; pull-to-refresh resets it to 1 and load-more asks for
 * the current page.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.ConsultInfoAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNConsultDetailHelper;
import com.mivonia.xinpartymember.model.ConsultInfoModel;
import com.mivonia.xinpartymember.model.ConsultModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNConsultDetailModel;

import java.util.ArrayList;
import java.util.List;

public class ConsultInfoActivity extends AppCompatActivity {
    private static final String TAG = "ConsultInfoActivity";
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listView;
    private ConsultInfoAdapter adapter;
    /**
     * Shared with the adapter. After any page-1 response the header row is at index 0.
     */
    private List<ConsultInfoModel> dataSource = new ArrayList<>();

    private int pageIndex = 1;
    private int pageSize = 5;
    private ConsultModel consultModel;

    private TextView textView_title;

    public static void actionStart(Context context, ConsultModel consultModel) {
        Intent intent = new Intent(context, ConsultInfoActivity.class);
        intent.putExtra("extra_data", consultModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_info);
        // Without the "extra_data" extra, this line or the request two lines below throws.
        ConsultModel consultModel = (ConsultModel) this.getIntent().getExtras().getSerializable("extra_data");
        this.consultModel = consultModel;
        initView();
        httpGetList(consultModel.getConsultGuid());
    }

    private void initView() {
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("咨询详情");

        pullToRefreshLayout = (PullToRefreshLayout) this.findViewById(R.id.activity_consult_info_pullLayout);
        pullToRefreshLayout.setRefreshListener(baseRefreshListener);

        listView = (ListView) this.findViewById(R.id.activity_consult_info_listview);

        adapter = new ConsultInfoAdapter(this, dataSource);
        listView.setAdapter(adapter);

        setEmptyview(this, listView);
    }

    private void setEmptyview(Context context, ListView listView) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    private void httpGetList(String consultGuid) {
        new XNConsultDetailHelper().getDataByconsultGuid(this, consultGuid, pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                // On page 1 the list is cleared even if the response turns out empty, and the
                // header is always added back first.
                if (pageIndex == 1) {
                    dataSource.clear();
                    adapter.notifyDataSetChanged();
                    ConsultInfoModel consultInfoModel = new ConsultInfoModel();
                    // The header uses the consultation's guid as its detail guid, so
                    // addToDataSource would skip a reply that has the same guid.
                    consultInfoModel.setConsultDetailGuid(consultModel.getConsultGuid());
                    consultInfoModel.setContent(consultModel.getContent());
                    consultInfoModel.setCreateDate(consultModel.getCreateDate());
                    consultInfoModel.setUserName(consultModel.getUserName());
                    consultInfoModel.setCoverUrl(consultModel.getCoverUrl());
                    // Type 0 marks the header, apart from replies, which get 1 or 2 below.
                    consultInfoModel.setType(0);

                    dataSource.add(consultInfoModel);
                }
                if (baseModel != null) {
                    XNConsultDetailModel detailModel = (XNConsultDetailModel) baseModel;
                    if (detailModel.getLists() != null) {

                        // With pageSize 5, five replies move pageIndex from 1 to 2; four leave it
                        // at 1, so load-more fetches that page again.
                        if (detailModel.getLists().size() >= pageSize) {
                            pageIndex++;
                        }
                        for (int i = 0; i < detailModel.getLists().size(); i++) {
                            ConsultInfoModel consultInfoModel = new ConsultInfoModel();
                            consultInfoModel.setConsultDetailGuid(detailModel.getLists().get(i).getConsultDetailGuid());
                            consultInfoModel.setContent(detailModel.getLists().get(i).getContent());
                            // Every reply gets the response-level count rather than a value of its
                            // own.
                            consultInfoModel.setCount(detailModel.getCount());
                            consultInfoModel.setCreateDate(detailModel.getLists().get(i).getCreateDate());
                            // A reply whose content type is null throws here; any value other than
                            // "A" becomes type 2.
                            consultInfoModel.setType(detailModel.getLists().get(i).getContentType().equals("A") ? 1 : 2);

                            addToDataSource(consultInfoModel);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // The spinners stop even when baseModel or its list is null.
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();
            }
        });

    }

    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            pageIndex = 1;
            httpGetList(consultModel.getConsultGuid());
        }

        @Override
        public void loadMore() {
            httpGetList(consultModel.getConsultGuid());
        }
    };

    /**
     * Adds the row only if no row already has its consultDetailGuid; a null guid on the new row
     * throws.
     */
    private void addToDataSource(ConsultInfoModel consultInfoModel) {
        boolean isExist = false;
        for (ConsultInfoModel model : dataSource) {
            if (consultInfoModel.getConsultDetailGuid().equals(model.getConsultDetailGuid())) {
                isExist = true;
            }
        }
        if (!isExist) {
            dataSource.add(consultInfoModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
