/*
 * Shows the list of common questions in pages and opens a question's detail screen on tap. One
 * refresh listener serves both pull-down and load-more, and both end in getList. getList maps each
 * FAQ item of the response into a ConsultNormalModel and merges it into dataSource, the list the
 * adapter draws. A tap raises the row's view count in place and sets isBackFromInfo, so onResume
 * redraws the list when the user comes back.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.ConsultNormalAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNFaqHelper;
import com.mivonia.xinpartymember.model.ConsultNormalModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNFaqModel;
import com.mivonia.xinpartymember.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCommonConsultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "MyCommonConsultActivity";

    private TextView textView_title;
    private PullToRefreshLayout ly;

    private ConsultNormalAdapter adapter;
    private ListView listView;

    /**
     * The adapter's backing list is filled in place, so notifyDataSetChanged is enough to redraw
     * it.
     */
    private List<ConsultNormalModel> dataSource = new ArrayList<>();

    /**
     * A row tap sets this flag and onResume clears it, so the extra redraw happens once, on
     * returning from the detail screen.
     */
    private boolean isBackFromInfo = false;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyCommonConsultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_common_consult);
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("常见问题");
        ly = (PullToRefreshLayout) findViewById(R.id.activity_my_common_consult_pull);
        pullLayout();
        listView = (ListView) findViewById(R.id.activity_my_common_consult_listview);
        adapter = new ConsultNormalAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setEmptyview(this, listView);

        getList();
    }

    /**
     * The empty view is added to the ListView's own parent, so that parent must be a ViewGroup. It
     * starts GONE, and the ListView shows it only while the adapter has no rows.
     */
    private void setEmptyview(Context mContext, ListView listView) {
        TextView emptyView = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    private void pullLayout() {
        ly.setRefreshListener(new BaseRefreshListener() {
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

    /**
     * pageIndex advances only after a full page. A short page is asked for again on the next
     * loadMore, and addToDataSource drops the rows already held. Example: 5 rows then 2 rows
     * leaves pageIndex at 2.
     */
    private int pageIndex = 1;
    private int pageSize = 5;

    private void getList() {
        XNFaqHelper consultHelper = new XNFaqHelper();
        consultHelper.getCommon(this, "00000000-0000-0000-0000-000000000000", pageIndex, pageSize, new HttpCallBack() {

            @Override
            public void result(XNBaseModel baseModel) {
                // Results are cast to XNFaqModel. A null result or a missing list leaves the rows
                // unchanged and only ends the spinners.
                if (baseModel != null) {
                    XNFaqModel consultModel = (XNFaqModel) baseModel;
                    if (consultModel.getLists() != null) {
                        // The list is cleared only once a page-1 response carries a list, so a
                        // failed refresh keeps the old rows.
                        if (pageIndex == 1) {
                            dataSource.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (consultModel.getLists().size() >= pageSize)
                            pageIndex++;

                        for (int i = 0; i < consultModel.getLists().size(); i++) {
                            ConsultNormalModel model = new ConsultNormalModel();
                            model.setConsultCommonGuid(consultModel.getLists().get(i).getFaqGuid());
                            // Every row gets the response's total count, not a per-item value.
                            model.setCount(consultModel.getCount());
                            model.setCreateDate(consultModel.getLists().get(i).getCreateDate());
                            model.setTitle(consultModel.getLists().get(i).getTopic());
                            model.setContent(consultModel.getLists().get(i).getContent());
                            model.setViewCount(consultModel.getLists().get(i).getViewCount());
                            addToDataSource(model);
                        }

                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
                ly.finishLoadMore();
                ly.finishRefresh();
            }
        });
    }

    /**
     * Rows are keyed by guid. A row with an empty guid is never added, and one whose guid is
     * already present is dropped, so a repeated short page appends only new items.
     */
    private void addToDataSource(ConsultNormalModel model) {
        boolean hadIn = false;
        for (ConsultNormalModel consultModel : dataSource) {
            String guid = consultModel.getConsultCommonGuid();
            String modelGuid = model.getConsultCommonGuid();
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(modelGuid) && guid.equals(modelGuid))
                hadIn = true;
        }
        if (!hadIn && model != null && !TextUtils.isEmpty(model.getConsultCommonGuid())) {
            dataSource.add(model);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The tap raised the row's view count in place; this redraw shows the new count once the
        // user is back.
        if (isBackFromInfo) {
            isBackFromInfo = false;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        LogUtil.e(TAG, "onResume: ------ CourseNewsFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ConsultNormalModel model = dataSource.get(i);
        // The count is raised only on the row held here and appears after the redraw in onResume.
        model.setViewCount(model.getViewCount() + 1);
        if (model != null) {
            isBackFromInfo = true;
            ConsultNormalInfoActivity.actionStart(this, model);
        }

    }

}
