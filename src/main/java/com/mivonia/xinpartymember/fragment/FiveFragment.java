/*
 * Shows a personal menu page as one list and sends each row tap to another screen based on the
 * current user's role. onCreateView creates the adapter over dataSource, fills the rows with
 * setDataSource, then calls getInfo. The getInfo callback writes name, cover and birthday into the
 * shared XNUserInfo singleton. Both the set of rows and the meaning of each list position depend
 * on the role name of the user's first group relation. A SuperAdmin gets one extra menu entry, so
 * every later position shifts by one. onResume and the cache-clear dialog call
 * notifyDataSetChanged so the list rebinds.
 */
package com.mivonia.xinpartymember.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.AboutActivity;
import com.mivonia.xinpartymember.activity.ActivityActivity;
import com.mivonia.xinpartymember.activity.GreetingActivity;
import com.mivonia.xinpartymember.activity.GroupManagerActivity;
import com.mivonia.xinpartymember.activity.MienPageActivity;
import com.mivonia.xinpartymember.activity.ModifyPwdActivity;
import com.mivonia.xinpartymember.activity.ModifyUserInfoActivity;
import com.mivonia.xinpartymember.activity.MyCommonConsultActivity;
import com.mivonia.xinpartymember.activity.MyConsultActivity;
import com.mivonia.xinpartymember.activity.MyCourseActivity;
import com.mivonia.xinpartymember.activity.MyFriendActivity;
import com.mivonia.xinpartymember.adapter.FiveAdpter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNUserInfoHelper;
import com.mivonia.xinpartymember.model.FiveListViewModel;
import com.mivonia.xinpartymember.model.MienGroupModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.model2.XNUserInfoModel;
import com.mivonia.xinpartymember.util.DataCleanManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own list-item listener and view click listener. Every role check reads the
 * XNUserInfo singleton again rather than keeping the role in a field.
 */
public class FiveFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {

    private static final String TAG = "FiveFragment";
    /**
     * Created once per fragment instance and handed to the adapter in onCreateView. Rows are
     * changed here and then announced with notifyDataSetChanged.
     */
    private           List<FiveListViewModel> dataSource = new ArrayList<>();

    /**
     * Null until onCreateView runs. onResume checks for that, and setDataSource needs it to be
     * set.
     */
    private FiveAdpter adapter;
    private ListView   listView;

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh when no view, and so no adapter, has been built yet.
        if (adapter != null) {
            // Rebinds the rows when the user comes back, for example after another screen or
            // getInfo has changed the shared user info.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_five, null);
        listView = (ListView) view.findViewById(R.id.fragment_five_listview);
        // The adapter has to exist before setDataSource, because setDataSource ends with
        // adapter.notifyDataSetChanged and would throw on a null adapter.
        adapter = new FiveAdpter(getActivity(), dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setDataSource();
        // Runs after the rows are built. Its result only updates XNUserInfo, and the list picks
        // that up on a later notifyDataSetChanged.
        getInfo();
        return view;
    }

    /**
     * Builds the rows in display order: header, middle, one row per menu entry, then footer. It
     * starts from an empty list, as dataSource lives as long as the fragment rather than its view.
     */
    private void setDataSource() {
        dataSource.clear();
        // The first constructor argument picks the row kind used here: 0 header, 4 middle, 1 menu
        // entry, 3 blank separator, 2 footer. Header and middle take positions 0 and 1, so loop
        // index i always lands at list position i + 2, which onItemClick depends on.
        dataSource.add(new FiveListViewModel(0, null));  //头部
        dataSource.add(new FiveListViewModel(4, null));  //中部
        // The role must equal "SuperAdmin" exactly, including case. Reading it needs at least one
        // group relation and a non-null role name.
        if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {  // 超级管理员
            // Icons and titles are parallel arrays. The 0 and "" at index 8 only keep the two
            // arrays aligned; the loop never reads them.
            int[] iconArr = {R.mipmap.p2_my_group, R.mipmap.p2_payment_set, R.mipmap.p2_my_team, R.mipmap.p2_my_study,
                    R.mipmap.p2_my_imformation, R.mipmap.p2_my_card, R.mipmap.p2_friend, R.mipmap.p2_password, 0, R.mipmap.p2_qa, R.mipmap.p2_clean, R.mipmap.p2_about};
            String[] titleArr = {"我的支部", "支部管理", "我的活动", "我的学习", "我的咨询", "我的贺卡", "我的好友", "修改密码", "", "常见问题", "清空缓存", "关于"};
            for (int i = 0; i < titleArr.length; i++) {
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                // Example: i = 8 becomes a separator at position 10. Entries 9 to 11 (常见问题, 清空缓存,
                // 关于) land at positions 11 to 13, and the footer lands at 14.
                if (i == 8) {
                    dataSource.add(new FiveListViewModel(3, null));
                } else {
                    // A menu row carries only these two map entries: the icon resource id under
                    // "cover" and the label under "title".
                    dataMap.put("cover", iconArr[i]);
                    dataMap.put("title", titleArr[i]);
                    dataSource.add(new FiveListViewModel(1, dataMap));
                }
            }
            dataSource.add(new FiveListViewModel(2, null));  //底部
            adapter.notifyDataSetChanged();
        } else {         //非超级管理员
            // Without 支部管理 there are 11 slots, with the separator at index 7. Every entry after
            // 我的支部 sits one position lower than for a SuperAdmin: separator at 9, 关于 at 12, footer
            // at 13.
            int[] iconArr = {R.mipmap.p2_my_group, R.mipmap.p2_my_team, R.mipmap.p2_my_study,
                    R.mipmap.p2_my_imformation, R.mipmap.p2_my_card, R.mipmap.p2_friend, R.mipmap.p2_password, 0, R.mipmap.p2_qa, R.mipmap.p2_clean, R.mipmap.p2_about};
            String[] titleArr = {"我的支部", "我的活动", "我的学习", "我的咨询", "我的贺卡", "我的好友", "修改密码", "", "常见问题", "清空缓存", "关于"};
            for (int i = 0; i < titleArr.length; i++) {
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                if (i == 7) {
                    dataSource.add(new FiveListViewModel(3, null));
                } else {
                    dataMap.put("cover", iconArr[i]);
                    dataMap.put("title", titleArr[i]);
                    dataSource.add(new FiveListViewModel(1, dataMap));
                }
            }
            dataSource.add(new FiveListViewModel(2, null));  //底部
            adapter.notifyDataSetChanged();
        }
    }

    private void getInfo() {
        // Looks up the profile by the stored user GUID and passes whatever the callback returns to
        // setData.
        new XNUserInfoHelper().getInfo(getContext(), XNUserInfo.getInstance().getUserInfo().getUserGuid(), new HttpCallBack() {
            @Override
            public void result(XNBaseModel resultModel) {
                setData(resultModel);
            }
        });
    }

    /**
     * A null result leaves the shared user info unchanged. A non-null result is cast to
     * XNUserInfoModel, so the helper must deliver that subtype, or the cast throws
     * ClassCastException.
     */
    private void setData(XNBaseModel baseModel) {
        if (baseModel != null) {
            XNUserInfoModel model = (XNUserInfoModel) baseModel;
            // Only name, cover key, cover URL and birthday are copied. The list is not notified
            // here; onResume does that.
            XNUserInfo.getInstance().getUserInfo().setUserName(model.getName());
            XNUserInfo.getInstance().getUserInfo().setCoverKey(model.getCoverKey());
            XNUserInfo.getInstance().getUserInfo().setCoverUrl(model.getCoverUrl());
            XNUserInfo.getInstance().getUserInfo().setBirthDay(model.getBirthDay());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each case comment names the SuperAdmin row at that position. For other roles the same
        // position holds the next entry down the list. For example, position 3 is 支部管理 for a
        // SuperAdmin but 我的活动 otherwise.
        switch (position) {
            case 0: //顶部布局
                // Guests get a toast instead of the screen; the check reads the first group
                // relation, the same as setDataSource.
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                    DemoHelper.getInstance().showToast("游客无权访问");
                } else {
                    ModifyUserInfoActivity.actionStart(getActivity());
                }
                break;
            case 2: //我的支部
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                    DemoHelper.getInstance().showToast("游客无权访问");
                } else {
                    MienGroupModel mienGroupModel = new MienGroupModel();
                    // The page opens for the user's first group only, identified by its GUID.
                    mienGroupModel.setGroupGuid(XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupGuid());
                    MienPageActivity.actionStart(getContext(), mienGroupModel);
                }
                break;
            case 3: //支部管理
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {
                    // Passes the first group's GUID so the management screen works on that group.
                    GroupManagerActivity.actionStart(getContext(), XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupGuid());//支部管理
                } else {
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        ActivityActivity.actionStart(getActivity(), 1);//我的活动
                    }
                }
                break;
            case 4: //我的活动
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        ActivityActivity.actionStart(getActivity(), 1);//我的活动
                    }
                } else {
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        // For other roles position 4 is 我的学习.
                        MyCourseActivity.actionStart(getContext());
                    }
                }
                break;
            case 5: //我的学习
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {     //超级管理员
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {     //游客
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        MyCourseActivity.actionStart(getContext());//我的学习
                    }
                } else {
                    // For other roles position 5 is 我的咨询.
                    MyConsultActivity.actionStart(getContext());//我的咨询
                }
                break;
            case 6: //我的咨询
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {  //超级管理员
                    // For a SuperAdmin, position 6 is 我的咨询. For other roles it is 我的贺卡, reached
                    // below after the Guest check.
                    MyConsultActivity.actionStart(getContext());//我的咨询
                } else {
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        GreetingActivity.actionStart(getContext());//我的贺卡
                    }
                }
                break;
            case 7: //我的贺卡
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) { //超级管理员
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        GreetingActivity.actionStart(getContext());//我的贺卡
                    }
                } else {
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        // For other roles position 7 is 我的好友.
                        MyFriendActivity.actionStart(getContext());//好友
                    }
                }
                break;
            case 8: //我的好友
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        MyFriendActivity.actionStart(getContext());//好友
                    }
                } else {
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        // For other roles position 8 is 修改密码.
                        ModifyPwdActivity.actionStart(getActivity());//修改密码
                    }
                }
                break;
            case 9: //分层+修改密码
                // Only a SuperAdmin has 修改密码 here. For other roles position 9 is the separator, so
                // the tap does nothing.
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {
                    if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                        DemoHelper.getInstance().showToast("游客无权访问");
                    } else {
                        ModifyPwdActivity.actionStart(getActivity());//修改密码
                    }
                }
                break;
            case 10: //常见问题
                // Position 10 is the separator for a SuperAdmin, so only other roles react,
                // opening 常见问题.
                if (!XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) { //非超级管理员
                    MyCommonConsultActivity.actionStart(getContext());//常规咨询
                }
                break;
            case 11: //清空缓存
                // Position 11 is 常见问题 for a SuperAdmin and 清空缓存 for others.
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {
                    MyCommonConsultActivity.actionStart(getContext());//常规咨询
                } else {
                    clearCache();
                }
                break;
            case 12:
                // Position 12 is 清空缓存 for a SuperAdmin and 关于 for others.
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {
                    clearCache();
                } else {
                    AboutActivity.actionStart(getContext());
                }
                break;
            case 13:
                // Position 13 is 关于 and exists only in the SuperAdmin list. For other roles it is
                // the footer, so nothing happens.
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin")) {
                    AboutActivity.actionStart(getContext());
                }
                break;
        }
    }

    /**
     * Nothing is deleted until the user confirms in the dialog.
     */
    private void clearCache() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("系统提示");
        builder.setMessage("请确认清空所有缓存！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the cache through DataCleanManager, then rebinds the list.
                DataCleanManager.clearAllCache(getActivity());
                adapter.notifyDataSetChanged();
            }
        });
        // The empty listener leaves only the default behaviour of an AlertDialog button, which is
        // to dismiss the dialog.
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Reacts only to the edit button, with the same Guest rule as the header row. Clicks on
        // any other view id are ignored.
        switch (v.getId()) {
            case R.id.home_btn_edit:
                if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                    DemoHelper.getInstance().showToast("游客无权访问");
                } else {
                    ModifyUserInfoActivity.actionStart(getActivity());
                }
                break;
        }
    }
}
