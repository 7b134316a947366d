/*
 * Backs a settings-style list whose rows use five layouts, chosen by each FiveListViewModel's
 * type: a profile header filled from the XNUserInfo singleton, settings rows with an optional
 * cache size, a logout button, a divider and a two-entry dues row. getView picks the layout by
 * type and reuses the holder tagged on a recycled view. The logout button starts a chain: logout
 * calls httpLogout, which posts through NoHttpCallBack with request code 1. noHttpListener then
 * blanks the stored credentials and opens LoginActivity, whether the request succeeds or fails.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.LoginActivity;
import com.mivonia.xinpartymember.activity.PayDuesActivity;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model.FiveListViewModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.DataCleanManager;
import com.mivonia.xinpartymember.util.LoadImageHelp;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.mivonia.xinpartymember.util.SpUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class FiveAdpter extends BaseAdapter {
    private Context context; // 运行上下文
    /**
     * Replaced by the constructor's list, so the adapter reads the caller's list directly rather
     * than a copy; a null list makes getCount throw.
     */
    private List<FiveListViewModel> dataSource = new ArrayList<FiveListViewModel>(); // 信息集合
    private LayoutInflater mLayoutInflater;// 视图容器

    /**
     * Shared by both entries of the type 4 row, it dispatches on the clicked view's id: the first
     * entry only shows a "not yet open" toast, the second opens PayDuesActivity, and any other id
     * does nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragment_five_item4_ly_1:
                    DemoHelper.getInstance().showToast("暂未开通");
                    break;
                case R.id.fragment_five_item4_ly_2:
                    PayDuesActivity.actionStart(context , "" , 0);
                    break;
                default:
                    break;
            }
        }
    };

    public FiveAdpter(Context context, List<FiveListViewModel> data) {
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.dataSource = data;
    }

    // 信息集合中的个数
    @Override
    public int getCount() {
        return dataSource.size();
    }

    // 根据项目位置返回项目数据
    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    // 获取项目ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 视图类型数量
    @Override
    public int getViewTypeCount() {
        // getView handles types 0 to 4, and ListView needs every type to fall in
        // 0..getViewTypeCount()-1 to recycle views by type.
        return 5;
    }

    // 根据指定位置返回类型
    @Override
    public int getItemViewType(int position) {
        // Because the type comes straight from the model, a recycled convertView always comes from
        // a row of the same type, which is what lets the holder casts in getView hold.
        return dataSource.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1;
        ViewHolder2 viewHolder2;
        ViewHolder3 viewHolder3;
        ViewHolder4 viewHolder4;
        ViewHolder5 viewHolder5;
        // item is read only by type 1 rows; the header reads the signed-in user from XNUserInfo
        // instead of the model.
        FiveListViewModel item = (FiveListViewModel) getItem(position);
        int type = getItemViewType(position);
        if (type == 0) {// 头像加姓名
            if (convertView == null) {
                viewHolder1 = new ViewHolder1();
                convertView = mLayoutInflater.inflate(R.layout.fragment_five_item1, null);
                viewHolder1.img_thumb = (ImageView) convertView.findViewById(R.id.fragment_five_item1_img_thumb);
                viewHolder1.textView_name = (TextView) convertView.findViewById(R.id.fragment_five_item1_text_name);
                viewHolder1.textView_number = (TextView) convertView.findViewById(R.id.fragment_five_item1_text_number);
                viewHolder1.textView_dangzhibu = (TextView) convertView.findViewById(R.id.fragment_five_item1_text_dangzhibu);
                convertView.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) convertView.getTag();
            }

            // The label depends only on the first group relation, so getGroupRels must hold at
            // least one entry or get(0) throws. "SuperAdmin" splits on whether that group's GUID
            // equals the fixed GUID literal: unequal gives the branch-admin suffix, equal gives
            // the super-admin suffix. "Admin" and "Guest" get their own suffixes, and any other
            // role shows the bare name; role "Admin" with user name "abc" shows "abc(管理员)".
            if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin") && !"00000000-0000-0000-0000-000000000000".equals(XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupGuid())){
                //支部管理员
                viewHolder1.textView_name.setText(XNUserInfo.getInstance().getUserInfo().getUserName() + "(支部管理员)");
            }else if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("SuperAdmin") && "00000000-0000-0000-0000-000000000000".equals(XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupGuid())){
                //总支部（超级管理员）
                viewHolder1.textView_name.setText(XNUserInfo.getInstance().getUserInfo().getUserName() + "(超级管理员)");
            }else if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Admin")) {
                //管理员
                viewHolder1.textView_name.setText(XNUserInfo.getInstance().getUserInfo().getUserName() + "(管理员)");
            }else if (XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getRoleName().equals("Guest")) {
                //游客
                viewHolder1.textView_name.setText(XNUserInfo.getInstance().getUserInfo().getUserName()+"(游客)");
            }else {
                viewHolder1.textView_name.setText(XNUserInfo.getInstance().getUserInfo().getUserName());
            }
            viewHolder1.textView_number.setText(XNUserInfo.getInstance().getUserInfo().getMobile());
            viewHolder1.textView_dangzhibu.setText(XNUserInfo.getInstance().getUserInfo().getGroupRels().get(0).getGroupName());
            // The header image is requested with the fixed string "icon3" and R.mipmap.icon3, so
            // it is the same for every user.
            LoadImageHelp.loadImageWith(context, "icon3", viewHolder1.img_thumb, true, R.mipmap.icon3);

        } else if (type == 1) {//设置项（含清空缓存）
            if (convertView == null) {
                viewHolder2 = new ViewHolder2();
                convertView = mLayoutInflater.inflate(R.layout.fragment_five_item2, null);
                viewHolder2.img_thumb = (ImageView) convertView.findViewById(R.id.fragment_five_item2_img_thumb);
                viewHolder2.textView_title = (TextView) convertView.findViewById(R.id.fragment_five_item2_text_title);
                viewHolder2.textView_detail = (TextView) convertView.findViewById(R.id.fragment_five_item2_text_detail);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }

            // 数据填充
            viewHolder2.img_thumb.setImageResource((Integer) item.getMap().get("cover"));
            String title = item.getMap().get("title").toString();
            viewHolder2.textView_title.setText(title);

            // Only the row titled "清空缓存" (clear cache) shows a detail value, the total cache size
            // from DataCleanManager, or "0" if computing it throws. Other rows clear the detail so
            // a recycled view does not keep an old size.
            if (title.equals("清空缓存")) {
                try {
                    viewHolder2.textView_detail.setText(DataCleanManager.getTotalCacheSize(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder2.textView_detail.setText("0");
                }
            } else {
                viewHolder2.textView_detail.setText("");
            }
        } else if (type == 2) {//退出登录
            if (convertView == null) {
                viewHolder3 = new ViewHolder3();
                convertView = mLayoutInflater.inflate(R.layout.fragment_five_item3, null);
                viewHolder3.btn_logout = (Button) convertView.findViewById(R.id.fragment_five_item3_btn_logout);
                convertView.setTag(viewHolder3);
            } else {
                viewHolder3 = (ViewHolder3) convertView.getTag();
            }
            // A new listener is attached on every bind, replacing the previous one on a recycled
            // button.
            viewHolder3.btn_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
        } else if (type == 3) {//分割线
            // Divider rows only need the inflated layout; nothing is bound to the holder's text
            // view.
            if (convertView == null) {
                viewHolder4 = new ViewHolder4();
                convertView = mLayoutInflater.inflate(R.layout.fragment_first_item5, null);
                viewHolder4.textView = (TextView) convertView.findViewById(R.id.fragment_first_item5_textview);
                convertView.setTag(viewHolder4);
            } else {
                viewHolder4 = (ViewHolder4) convertView.getTag();
            }
        } else if (type == 4) {//缴党费
            if (convertView == null) {
                viewHolder5 = new ViewHolder5();
                convertView = mLayoutInflater.inflate(R.layout.fragment_five_item4, null);
                viewHolder5.ly_1 = (LinearLayout) convertView.findViewById(R.id.fragment_five_item4_ly_1);
                viewHolder5.ly_2 = (LinearLayout) convertView.findViewById(R.id.fragment_five_item4_ly_2);
                convertView.setTag(viewHolder5);
            } else {
                viewHolder5 = (ViewHolder5) convertView.getTag();
            }
            viewHolder5.ly_1.setOnClickListener(listener);
            viewHolder5.ly_2.setOnClickListener(listener);

        }

        return convertView;
    }


    void logout() {
        httpLogout();
    }


    private void httpLogout() {
        // Request code 1 ties this request to the what == 1 checks in noHttpListener; the two
        // boolean flags are passed to NoHttpCallBack unchanged.
        Request<String> request = NoHttp.createStringRequest(Api.url_logout, RequestMethod.POST);
        NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, true, true);
    }

    /**
     * Both callbacks leave the session on what == 1, so a failed logout still shows "请求错误" and
     * then returns to the login screen.
     */
    NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
               switchToLoginActivity();
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            DemoHelper.getInstance().showToast("请求错误");
            if (what == 1) {
                switchToLoginActivity();
            }
        }
    };

    // 转入登录页面
    private void switchToLoginActivity() {

        // Writes empty strings over the stored password and the "groupGuid" value, then starts
        // LoginActivity and finishes the host. The cast throws ClassCastException if the adapter
        // was built with a context that is not an AppCompatActivity.
        SpUtils.putPwdString(context,"");
        SpUtils.putString(context, "groupGuid", "");
        LoginActivity.actionStart(context);
        ((AppCompatActivity)context).finish();
    }

    /**
     * Each holder caches the child views of one row layout so they are looked up once per inflated
     * view; the tag set in getView decides which holder a recycled view carries.
     */
    private static class ViewHolder1 {  //头像加姓名
        ImageView img_thumb;
        TextView textView_name;
        TextView textView_number;
        TextView textView_dangzhibu;
    }
    private static class ViewHolder2 {  //设置项（含清空缓存）
        ImageView img_thumb;
        TextView textView_title;
        TextView textView_detail;
    }
    private static class ViewHolder3 {  //退出登录
        Button btn_logout;
    }
    private static class ViewHolder4 {  //分割线
        TextView textView;
    }
    private static class ViewHolder5 {  //缴党费
        LinearLayout ly_1;
        LinearLayout ly_2;
    }
}
