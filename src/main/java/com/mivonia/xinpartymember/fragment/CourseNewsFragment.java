/*
 * Shows one fixed course category as a paged list with pull-to-refresh and load-more. Depending on
 * `type`, the list is fetched from the server either for a fixed group or for the current user.
 * `getList` sends the request, and its callback `dealwithCourseModel` turns each returned item
 * into a `CourseModel`. Each item is then added through `addToDataSource` into `dataSource`, the
 * same list the adapter displays. `pageIndex` is shared state: pull-to-refresh and `onResume`
 * reset it to 1, and it only moves forward after a full page. The first load happens when the
 * fragment first becomes visible, and tapping a row opens a text or video detail page.
 */
package com.mivonia.xinpartymember.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.mivonia.xinpartymember.activity.CourseInfoTextActivity;
import com.mivonia.xinpartymember.activity.CourseInfoVideoActivity;
import com.mivonia.xinpartymember.adapter.CourseAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNCourseHelper;
import com.mivonia.xinpartymember.model.CourseModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNCourseModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseNewsFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Backed by `dataSource`, so every change to that list is followed by `notifyDataSetChanged`.
     */
    private CourseAdapter adapter;
    private ListView listView;
    private List<CourseModel> dataSource = new ArrayList<>();

    private PullToRefreshLayout refreshLayout;
    private boolean isFirstLoad = true; //解决fragment预加载的问题
    private boolean isBackFromInfo = false;  //是否从课程课程内容页面返回；解决点赞之后返回列表没有实时点赞的问题
    /**
     * Public and read each time `getList` runs, so a change takes effect on the next request.
     */
    public int type = 0;  //列表类型，0 系统课程列表，1 我的课程列表
    /**
     * The next page to request, starting at 1. A response for page 1 replaces the list rather than
     * appending to it.
     */
    private int pageIndex = 1;  //页码
    private int pageSize  = 10;  //每页条数
    private static final String TAG = "CourseNewsFragment";

    public CourseNewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_news, null);

        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.fragment_course_news_pull);
        // Must run after `refreshLayout` is assigned, because the listener setup uses it.
        pullLayout();

        //initializing the listview
        listView = (ListView) view.findViewById(R.id.fragment_course_news_listview);
        adapter = new CourseAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs after `findViewById`, so the list already has a parent container to which the empty
        // view can be added.
        setEmptyview(getContext(), listView);

        return view;
    }

    /**
     * setting an emptyview to the listview
     */
    private void setEmptyview(Context context, ListView listView) {
        // Starts as GONE. `ListView.setEmptyView` then shows it and hides the list while the
        // adapter is empty, and does the reverse otherwise.
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("这里空空如也哦！");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    /**
     * 上下拉刷新
     */
    private void pullLayout() {
        refreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // With the page back at 1, the response handler clears the old rows before adding
                // new ones.
                pageIndex = 1;
                getList();
            }

            @Override
            public void loadMore() {
                // Keeps the current `pageIndex`, which the handler has already advanced past the
                // last full page.
                getList();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getList() {
        // Both branches use the same page, size, flag, category string and response handler. Only
        // the request and its id differ: a fixed group id for type 0, the logged-in user's guid
        // otherwise.
        if (type == 0) {
            XNCourseHelper helper = new XNCourseHelper();
            helper.getDataBygroup(getContext(), "00000000-0000-0000-0000-000000000000", pageIndex, pageSize, true, "时事新闻", new HttpCallBack() {
                @Override
                public void result(XNBaseModel baseModel) {
                    dealwithCourseModel(baseModel);
                }
            });
        } else {
            XNCourseHelper helper = new XNCourseHelper();
            helper.getDataByuser(getContext(), XNUserInfo.getInstance().getUserInfo().getUserGuid(), pageIndex, pageSize, true, "时事新闻", new HttpCallBack() {
                @Override
                public void result(XNBaseModel baseModel) {
                    dealwithCourseModel(baseModel);
                }
            });
        }

    }

    /**
     * 处理Model
     * @param baseModel
     */
    private void dealwithCourseModel(XNBaseModel baseModel) {
        if (baseModel != null) {
            // The cast assumes the helper hands an `XNCourseModel` to the callback.
            XNCourseModel courseModel = (XNCourseModel) baseModel;
            if (courseModel.getLists() != null) {
                // Clearing happens only when the page-1 response arrives, so old rows stay visible
                // while a refresh is loading.
                if (pageIndex == 1) {
                    dataSource.clear();
                    adapter.notifyDataSetChanged();
                }
                //设置pageindex
                if (courseModel.getLists().size() >= pageSize) {
                    pageIndex++;
                }
                for (int i = 0; i < courseModel.getLists().size(); i++) {
                    CourseModel model = new CourseModel();
                    model.setPraiseCount(courseModel.getLists().get(i).getPraiseCount());
                    model.setContent(courseModel.getLists().get(i).getContent());
                    // The count comes from the whole response, so every row of one page gets the
                    // same value.
                    model.setCount(courseModel.getCount());
                    String contentTypeStr = courseModel.getLists().get(i).getContentType();
                    // "txt", "pdf" and any unrecognised string map to 1, while "video" and "audio"
                    // map to 2. `onItemClick` uses this value to choose the detail page.
                    if (contentTypeStr.equals("txt") || contentTypeStr.equals("pdf")) {
                        model.setContentType(1);
                    } else if(contentTypeStr.equals("video") || contentTypeStr.equals("audio")) {
                        model.setContentType(2);
                    } else {
                        model.setContentType(1);
                    }
                    model.setCourseGuid(courseModel.getLists().get(i).getCourseGuid());
                    model.setCoverKey(courseModel.getLists().get(i).getCoverKey());
                    model.setCoverUrl(courseModel.getLists().get(i).getCoverUrl());
                    model.setCreateDate(courseModel.getLists().get(i).getCreateDate());
                    model.setDescription(courseModel.getLists().get(i).getDescrip());
                    model.setSort(courseModel.getLists().get(i).getSort());
                    model.setStudyCount(courseModel.getLists().get(i).getStudyCount());
                    model.setTitle(courseModel.getLists().get(i).getName());

                    addToDataSource(model);

                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Both indicators are stopped after every response, including a null model or a missing
        // list, so a failed request does not leave the spinner running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 把获取到的新数据遍历添加到数据源
     * @param model
     */
    private void addToDataSource(CourseModel model) {
        // Each new item is compared against every existing row, so adding n items to m rows costs
        // n times m comparisons.
        boolean isExist = false;
        for (CourseModel subModel : dataSource) {
            String courseGuid = subModel.getCourseGuid();
            String modelcourseGuid = model.getCourseGuid();
            if (!TextUtils.isEmpty(courseGuid) && !TextUtils.isEmpty(modelcourseGuid)) {
                if (courseGuid.equals(modelcourseGuid)) {
                    isExist = true;
                }
            }
        }

        // An item is added only if no existing row has the same non-empty guid and its own guid is
        // non-empty, so rows without a guid never appear.
        if (!isExist) {
            if (model != null && !TextUtils.isEmpty(model.getCourseGuid())) {
                dataSource.add(model);
            }
        }
    }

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
        // `isFirstLoad` limits this to the first time the fragment becomes visible. Later reloads
        // come only from pull-to-refresh or from `onResume` after a detail page.
        if (isVisibleToUser && isFirstLoad) {
            isFirstLoad = false;
            getList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded from page 1 only after returning from a detail page with the
        // isPraise flag set. Both flags are cleared first, so one return causes at most one reload.
        if (isBackFromInfo) {
            isBackFromInfo = false;
            if (Constants.isPraise) {
                Constants.isPraise = false;
                pageIndex = 1;
                getList();
            }
        }

        Log.e(TAG, "onResume: ------ CourseNewsFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes `dataSource` directly because the adapter displays that same list.
        CourseModel courseModel = dataSource.get(position);
        if (courseModel.getContentType() == 1) {
            // Setting the flag before opening the detail page lets `onResume` check
            // `Constants.isPraise` on return. Content types other than 1, 2 and 3 open nothing and
            // leave the flag unset.
            isBackFromInfo = true;
            CourseInfoTextActivity.actionStart(getContext(), courseModel);
        } else if (courseModel.getContentType() == 2) {
            isBackFromInfo = true;
            CourseInfoVideoActivity.actionStart(getContext(), courseModel);
        } else if (courseModel.getContentType() == 3) {
            isBackFromInfo = true;
            CourseInfoVideoActivity.actionStart(getContext(), courseModel);
        }
    }

}
