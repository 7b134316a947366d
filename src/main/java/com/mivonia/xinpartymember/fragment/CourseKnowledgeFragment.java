/*
 * Lists courses in the "党务知识" category with paging and pull-to-refresh, and opens a text or video
 * detail screen for a tapped row. The first visible hint triggers the initial fetch. Refresh
 * restarts at page 1 and load-more continues from the stored page, and both paths funnel replies
 * through dealwithCourseModel into dataSource, which CourseAdapter displays. onItemClick marks the
 * launch of a detail screen, and onResume uses that mark together with Constants.isPraise to
 * decide on a reload from page 1.
 */
package com.mivonia.xinpartymember.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.mivonia.xinpartymember.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseKnowledgeFragment extends Fragment implements AdapterView.OnItemClickListener {
    private CourseAdapter adapter;
    /**
     * The adapter holds this same list instance, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CourseModel> dataSource = new ArrayList<>();
    private ListView listView;
    private PullToRefreshLayout ly;
    /**
     * Ensures the visibility-triggered initial load happens once.
     */
    private boolean isFirstLoad = true;
    /**
     * Raised when a detail screen is opened, so a later onResume knows it is a return from that
     * screen.
     */
    private boolean isBackFromInfo = false;


    private final static String TAG = "CourseNewsFragment";
    /**
     * A value of 0 makes getList fetch by group with the fixed group id; any other value fetches
     * by the current user's guid from XNUserInfo.
     */
    public int type = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_knowledge, null);

        ly = view.findViewById(R.id.fragment_course_knowledge_pull);
        pullLayout();

        listView = view.findViewById(R.id.fragment_course_knowledge_listview);
        adapter = new CourseAdapter(getContext(), dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Must follow the inflation of the list, since the placeholder is inserted into the list's
        // parent view.
        setEmptyview(getContext(), listView);
        return view;
    }

    /**
     * The placeholder is created hidden; once it is registered with setEmptyView, ListView toggles
     * its visibility from the adapter's row count.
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
     * A pull resets pageIndex to 1, which makes dealwithCourseModel clear the list. Load-more
     * requests whatever page dealwithCourseModel left in pageIndex.
     */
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
     * The 1-based page the next request asks for; refresh and onResume reset it, and only a full
     * reply advances it.
     */
    private int pageIndex = 1;
    /**
     * Used both as the request's page size and as the test for whether more pages likely remain.
     */
    private int pageSize = 10;

    /**
     * Fires an asynchronous request with the current pageIndex; dataSource is updated only when
     * the callback passes the reply to dealwithCourseModel.
     */
    private void getList() {
        if (type == 0) {
            new XNCourseHelper().getDataBygroup(getContext(), "00000000-0000-0000-0000-000000000000", pageIndex, pageSize,
                    true, "党务知识", new HttpCallBack() {
                        @Override
                        public void result(XNBaseModel baseModel) {
                            dealwithCourseModel(baseModel);
                        }
                    });
        } else {
            new XNCourseHelper().getDataByuser(getContext(), XNUserInfo.getInstance().getUserInfo().getUserGuid(),
                    pageIndex, pageSize, true, "党务知识", new HttpCallBack() {
                        @Override
                        public void result(XNBaseModel baseModel) {
                            dealwithCourseModel(baseModel);
                        }
                    });
        }

    }

    /**
     * Converts one reply into rows. With a null reply or a null list nothing changes except that
     * both refresh indicators are stopped.
     */
    private void dealwithCourseModel(XNBaseModel baseModel) {
        if (null != baseModel) {
            XNCourseModel courseModel = (XNCourseModel) baseModel;

            if (null != courseModel.getLists()) {
                //如果是第一页
                if (pageIndex == 1) {
                    // Dropping old rows on page 1 makes a refresh show only fresh data rather than
                    // appending it.
                    dataSource.clear();
                    adapter.notifyDataSetChanged();
                }

                // For example, a reply of 10 items at pageSize 10 raises pageIndex from 1 to 2. A
                // reply of 4 keeps it at 1, so the next load-more re-fetches that page and the
                // guid check discards the repeats.
                if (courseModel.getLists().size() >= pageSize) {
                    pageIndex++;
                }

                for (int i = 0; i < courseModel.getLists().size(); i++) {
                    CourseModel model = new CourseModel();
                    model.setPraiseCount(courseModel.getLists().get(i).getPraiseCount());
                    model.setContent(courseModel.getLists().get(i).getContent());
                    model.setCount(courseModel.getCount());
                    String contentTypeStr = courseModel.getLists().get(i).getContentType();
                    // "txt", "pdf" and unrecognised types become code 1 (text screen), and "video"
                    // and "audio" become 2 (video screen), matching the branches in onItemClick.
                    if (contentTypeStr.equals("txt") || contentTypeStr.equals("pdf")) {
                        model.setContentType(1);
                    } else if (contentTypeStr.equals("video") || contentTypeStr.equals("audio")) {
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

        // Runs after every reply that reaches this method, empty or not, so the indicator of
        // whichever gesture started the request is stopped.
        ly.finishRefresh();
        ly.finishLoadMore();
    }

    /**
     * Adds a row only if its guid is non-empty and no current row has the same guid; rows with
     * empty guids are never matched and never added.
     */
    private void addToDataSource(CourseModel model) {
        boolean isExist = false;
        for (CourseModel item : dataSource) {
            String guid = item.getCourseGuid();
            String modelGuid = model.getCourseGuid();
            if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(modelGuid)) {
                if (guid.equals(modelGuid)) {
                    isExist = true;
                }
            }
        }
        if (isExist == false && null != model && !TextUtils.isEmpty(model.getCourseGuid())) {
            dataSource.add(model);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the fragment becomes visible starts the initial fetch; later visibility
        // changes do not refetch.
        if (isVisibleToUser) {
            if (isFirstLoad) {
                isFirstLoad = false;
                getList();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.e(TAG, "onAttach: ------ CourseKnowledgeFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.e(TAG, "onDetach: ------ CourseKnowledgeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from page 1 only when coming back from a detail page that raised
        // Constants.isPraise; both flags are reset so it happens once.
        if (isBackFromInfo) {
            isBackFromInfo = false;
            if (Constants.isPraise) {
                Constants.isPraise = false;
                pageIndex = 1;
                getList();
            }
        }

        LogUtil.e(TAG, "onResume: ------ CourseKnowledgeFragment");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CourseModel model = dataSource.get(i);
        if (model.getContentType() == 1) {
            isBackFromInfo = true;
            CourseInfoTextActivity.actionStart(getContext(), model);
        } else if (model.getContentType() == 2) {
            isBackFromInfo = true;
            CourseInfoVideoActivity.actionStart(getContext(), model);
        } else if (model.getContentType() == 3) {
            isBackFromInfo = true;
            CourseInfoVideoActivity.actionStart(getContext(), model);
        }
    }
}
