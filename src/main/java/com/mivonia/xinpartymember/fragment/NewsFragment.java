/*
 * Shows a paged, pull-to-refresh list of news items and opens each item when it is tapped. Pages
 * are fetched through XNNewsHelper. The reply callback copies each returned entry into a
 * NewsModel, skips any whose GUID is already listed, and has NewsAdapter redraw from the shared
 * dataSource list. The first fetch waits until the fragment first becomes visible. A refresh
 * restarts at page 1, and load-more asks for the page held in pageIndex.
 */
package com.mivonia.xinpartymember.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.Constants;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.NewsInfoActivity;
import com.mivonia.xinpartymember.activity.WebviewActivity;
import com.mivonia.xinpartymember.adapter.NewsAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNNewsHelper;
import com.mivonia.xinpartymember.model.NewsModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNNewsModel;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener{
    private static final String TAG = "CourseNewsFragment";

    private ListView listView;

    private PullToRefreshLayout pullToRefreshLayout;

    private NewsAdapter adapter;

    /**
     * The same list is given to NewsAdapter, and each change to it is followed by
     * notifyDataSetChanged so the rows redraw.
     */
    private List<NewsModel> dataSource = new ArrayList<>();

    private boolean isFirstLoad = true;

    private boolean isBackFromInfo = false;

    /**
     * The next page to request, starting at 1. It moves forward only after a full page arrives, so
     * a short last page is asked for again on the next load-more.
     */
    private int pageIndex = 1;

    private int pageSize = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_news,null);
        initView(view);
       return view;
    }

    private void initView(View view){
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.fragment_news_pull);
        pullToRefreshLayout.setRefreshListener(baseRefreshListener);
        listView = (ListView) view.findViewById(R.id.fragment_news_listview);
        // The adapter gets dataSource before any fetch, so the list starts empty and fills in as
        // replies arrive.
        adapter = new NewsAdapter(getContext(),dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Must run after the ListView is inflated, because the empty view is added to the
        // ListView's parent.
        setEmptyview(getContext(),listView);
    }

    private void setEmptyview(Context context, ListView listView){
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        // ListView shows this view whenever the adapter has no rows and hides it otherwise. It
        // starts GONE so it does not flash before the list is bound.
        emptyView.setVisibility(View.GONE);
        ( (ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsModel newsModel = dataSource.get(position);
        // Content that is an http or https URL opens in the web view. Any other content is shown
        // by the native detail screen, which gets the whole model.
        if (newsModel.getContent().startsWith("http://")||newsModel.getContent().startsWith("https://")){
            // "资讯" marks a news page: its bottom bar shows and praise targets the news; the title
            // shown comes from the url's title= parameter.
            WebviewActivity.actionStart(getContext(),newsModel.getContent(),"资讯");
        }else {
            NewsInfoActivity.actionStart(getContext(), newsModel);
        }
    }

    private void httpGetList(){
        new XNNewsHelper().getData(getContext(), "00000000-0000-0000-0000-000000000000", pageIndex, pageSize, true, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel!=null){
                    XNNewsModel newsModel = (XNNewsModel)baseModel;
                    if (newsModel.getList()!=null){
                        // A refresh sets pageIndex to 1, so old rows are dropped before the new
                        // page is added.
                        if (pageIndex==1){
                            dataSource.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // With pageSize 5, a reply of 5 items moves pageIndex from 1 to 2. A reply
                        // of 3 leaves it at 2, so the next load-more fetches page 2 again and only
                        // items not already listed are added.
                        if (newsModel.getList().size()>=pageSize) {
                            pageIndex++;
                        }
                        for (int i=0;i<newsModel.getList().size();i++){
                            NewsModel model = new NewsModel();
                            model.setContent(newsModel.getList().get(i).getContent());
                            // getCount is read from the response, not from the entry, so every
                            // item in a page carries the same value.
                            model.setCount(newsModel.getCount());
                            model.setCoverKey(newsModel.getList().get(i).getCoverKey());
                            model.setCoverUrl(newsModel.getList().get(i).getCoverUrl());
                            model.setCreateDate(newsModel.getList().get(i).getCreateDate());
                            model.setDescription(newsModel.getList().get(i).getDescrip());
                            model.setNewsGuid(newsModel.getList().get(i).getNewsGuid());
                            model.setpDate(newsModel.getList().get(i).getPublishDate());
                            model.setPraiseCount(newsModel.getList().get(i).getPraiseCount());
                            model.setTitle(newsModel.getList().get(i).getName());
                            model.setSource(newsModel.getList().get(i).getSource());
                            addToDataSource(model);
                        }
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Both spinners are stopped each time the callback runs, including for a null or
                // empty reply, so the pull layout leaves both refresh and load-more states.
                pullToRefreshLayout.finishLoadMore();
                pullToRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Linear scan by GUID, so a page fetched twice adds nothing new. The incoming GUID is compared
     * with equals, so it must be non-null.
     */
    private void addToDataSource(NewsModel newsModel){
        boolean isExist=false;
        for (NewsModel model :dataSource){
            if (newsModel.getNewsGuid().equals(model.getNewsGuid())){
                isExist=true;
            }
        }
        if (!isExist){
            dataSource.add(newsModel);
        }
    }

    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener() {
        @Override
        public void refresh() {
            // Resetting pageIndex makes the callback clear the list before adding the fresh first
            // page.
            pageIndex=1;
            httpGetList();
        }

        @Override
        public void loadMore() {
            httpGetList();
        }
    };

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
        // Lazy load: the first fetch happens only once, the first time the fragment becomes
        // visible to the user, not when it is created.
        if (isVisibleToUser && isFirstLoad) {
            //懒加载
            isFirstLoad = false;
            httpGetList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isBackFromInfo){
            isBackFromInfo = false;
            // Constants.isPraise is shared static state. It is cleared before the fetch so that
            // one change causes one refetch, and that refetch asks for the current pageIndex.
            if (Constants.isPraise){
                Constants.isPraise = false;
                httpGetList();
            }
        }
        Log.e(TAG, "onResume: ------ CourseNewsFragment" );
    }
}
