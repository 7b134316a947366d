/*
 * A picker that loads the list of party member types and returns the chosen one to the caller.
 * Tapping an item sends back its name and guid with RESULT_OK. The title-bar back button and the
 * system back key set RESULT_CANCELED. Each load asks for page 1 with 20 items and merges the
 * results by guid into the shared list without clearing it. Pull-to-refresh repeats that load, and
 * load-more does nothing.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.PartyFeeTypeAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNPartyTypeHelper;
import com.mivonia.xinpartymember.model.PartyFeeTypeModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNPartyTypeModel;

import java.util.ArrayList;
import java.util.List;

public class PartyFeeTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = PartyFeeTypeActivity.class.getSimpleName();
    private TextView textview_title;
    private Button button_back;
    private ListView listView;
    private PartyFeeTypeAdapter adapter;
    private PullToRefreshLayout ly;
    /**
     * The adapter holds this same list, so adding entries and calling notifyDataSetChanged updates
     * the screen.
     */
    private List<PartyFeeTypeModel> dataSource = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_fee_type);
        textview_title = (TextView) findViewById(R.id.title_textView);
        button_back = (Button) findViewById(R.id.title_btn_back);

        textview_title.setText("党员类型");
        button_back.setOnClickListener(this);


        ly = (PullToRefreshLayout) findViewById(R.id.activity_party_fee_type_pull);
        // Only the refresh callback is wired here. loadMore is left empty, so the list never goes
        // past the first request.
        pullLayout();
        listView = (ListView) findViewById(R.id.activity_party_fee_type_pull_listview);
        adapter = new PartyFeeTypeAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Loads the list once on open. The adapter is already set, so the callback can notify it.
        myRefresh();
    }

    //下拉刷新
    private void pullLayout() {
        ly.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                myRefresh();
            }

            @Override
            public void loadMore() {
            }
        });
    }

    /**
     * 触发刷新获取列表
     */
    private void myRefresh() {
        //http请求拿到数据后填充给Model
        XNPartyTypeHelper typeHelper = new XNPartyTypeHelper();
        // Always page 1 with size 20, so at most the first 20 types returned by the server appear
        // here.
        typeHelper.getData(this, 1, 20, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null) {
                    XNPartyTypeModel partyTypeModel = (XNPartyTypeModel) baseModel;
                    if (partyTypeModel.getLists() != null) {
                        for (int i = 0; i < partyTypeModel.getLists().size(); i++) {
                            PartyFeeTypeModel partyFeeTypeModel = new PartyFeeTypeModel();
                            partyFeeTypeModel.setName(partyTypeModel.getLists().get(i).getName());
                            partyFeeTypeModel.setPartyFeeTypeGuid(partyTypeModel.getLists().get(i).getPartyTypeGuid());
                            // Entries are added only when their guid is new and are never removed,
                            // so a refresh adds new types without duplicating the ones already
                            // shown.
                            addToDataSource(partyFeeTypeModel);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Called on every response, including a null one, so the refresh spinner always
                // stops.
                ly.finishRefresh();
            }
        });
    }

    private void addToDataSource(PartyFeeTypeModel partyFeeTypeModel) {
        boolean isExist = false;
        for (PartyFeeTypeModel model : dataSource) {
            if (model.getPartyFeeTypeGuid().equals(partyFeeTypeModel.getPartyFeeTypeGuid())) {
                isExist = true;
            }
        }
        if (!isExist) {
            dataSource.add(partyFeeTypeModel);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //将所选类型返回给调用方

        PartyFeeTypeModel model = (PartyFeeTypeModel) adapterView.getItemAtPosition(i);


        Intent intent = new Intent();
        intent.putExtra("name", model.getName());
        intent.putExtra("partyFeeTypeGuid", model.getPartyFeeTypeGuid());
        // PartyAuthActivity reads the "name" and "partyFeeTypeGuid" keys from this result when the
        // code is RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reporting a cancel lets the caller keep whatever type it had chosen before.
        this.setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_back:
                // The title-bar back button does the same as the system back key: it cancels and
                // closes.
                this.setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
