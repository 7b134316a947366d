/*
 * Shows one user's profile (avatar, name, description and the names of their groups) with a follow
 * button for the logged-in user. The target GUID arrives as an intent extra, and onCreate starts
 * three independent requests whose callbacks each fill their own views in whatever order they
 * return. The button text holds the follow state. The status callback enables the button and sets
 * its text, onClick picks add or delete by comparing that text, and both add and delete re-query
 * the status and send a follow-refresh broadcast.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNFollowHelper;
import com.mivonia.xinpartymember.httpHelper.XNGroupByUserHelper;
import com.mivonia.xinpartymember.httpHelper.XNUserInfoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupByUserModel;
import com.mivonia.xinpartymember.model2.XNStatusModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.model2.XNUserInfoModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;
import com.mivonia.xinpartymember.util.LogUtil;

public class MienUserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MienUserInfoActivity";
    /**
     * GUID of the profile being shown; every request passes it as the target user.
     */
    private String userGuid;
    private TextView title_textview;
    private ImageView imageView_thumb;             //头像
    private TextView textView_name;                //姓名
    private TextView textView_groupname;           //所在党组织
    private TextView textView_info;                //详细信息
    private Button button_attention;               //关注按钮

    public static void actionStart(Context context, String userGuid) {
        Intent intent = new Intent(context, MienUserInfoActivity.class);
        intent.putExtra("extra_data",userGuid);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mien_user_info);

        userGuid = getIntent().getStringExtra("extra_data");

        setupView();
        //刷新界面
        httpUserInfo();
        httpGroupByUser();
        httpFollowStatus();
    }


    /**
     * 初始化视图
     */
    private void setupView() {
        title_textview = (TextView) findViewById(R.id.title_textView);
        title_textview.setText("支部风采");
        imageView_thumb = (ImageView) findViewById(R.id.activity_mien_user_info_image);
        textView_name = (TextView) findViewById(R.id.activity_mien_user_info_name);
        textView_groupname = (TextView) findViewById(R.id.activity_mien_user_info_groupname);
        textView_info = (TextView) findViewById(R.id.activity_mien_user_info_info);

        button_attention = (Button) findViewById(R.id.activity_mien_user_info_attention);
        // Stays disabled until httpFollowStatus has set one of the two texts that onClick compares
        // against.
        button_attention.setEnabled(false);
        button_attention.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_mien_user_info_attention:
                // These literals must match the texts set in httpFollowStatus exactly, or a click
                // falls through both branches and does nothing.
                if(button_attention.getText().equals("添加关注")){
                    httpAddAttention();
                } else if(button_attention.getText().equals("取消关注")) {
                    httpcancelAttention();
                }
                break;
        }
    }

    private void httpUserInfo() {
        XNUserInfoHelper xnUserInfoHelper = new XNUserInfoHelper();
        xnUserInfoHelper.getInfo(this, userGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if(baseModel != null) {
                    XNUserInfoModel userInfoModel = (XNUserInfoModel)baseModel;
                    // The avatar is loaded only for a non-empty URL; otherwise the image view
                    // keeps what the layout gives it.
                    if(!TextUtils.isEmpty(userInfoModel.getCoverUrl())) {
                        LoadImageHelp.loadImageWith(MienUserInfoActivity.this,userInfoModel.getCoverUrl(),imageView_thumb,true,R.mipmap.icon);
                    }
                    textView_name.setText(userInfoModel.getName());

                    LogUtil.e(TAG, userInfoModel.getDescrip());

                    textView_info.setText(userInfoModel.getDescrip());
                }
            }
        });
    }

    private void httpGroupByUser() {
        XNGroupByUserHelper groupByUserHelper = new XNGroupByUserHelper();
        // Only page 1 with up to 10 groups is requested, so a user in more groups shows just the
        // first 10 returned.
        groupByUserHelper.getData(this, userGuid, 1, 10, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if(baseModel != null){
                    XNGroupByUserModel groupByUserModel = (XNGroupByUserModel)baseModel;
                    if(groupByUserModel.getLists() != null){
                        String groupName = "";
                        for (int i = 0; i < groupByUserModel.getLists().size(); i++) {
                            // Each name is followed by CRLF, so groups A and B give "A\r\nB\r\n",
                            // one per line with a trailing break; an empty list gives an empty
                            // string.
                            groupName = groupName + groupByUserModel.getLists().get(i).getName() + "\r\n";
                        }
                        textView_groupname.setText(groupName);
                    }
                }
            }
        });
    }

    private void httpFollowStatus() {

        XNFollowHelper followHelper = new XNFollowHelper();
        // The first GUID is the logged-in user and the second is the shown user; the reply says
        // whether the first follows the second.
        followHelper.status(this, XNUserInfo.getInstance().getUserInfo().getUserGuid(), userGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if(baseModel != null){
                    XNStatusModel statusModel = (XNStatusModel)baseModel;
                    // Only status 1 counts as following; any other value shows the add-follow
                    // text.
                    if(statusModel.getStatus() == 1){
                        button_attention.setEnabled(true);
                        button_attention.setText("取消关注");
                        // The pressed state is used as a visual mark that the user is followed.
                        button_attention.setPressed(true);
                    } else {
                        button_attention.setEnabled(true);
                        button_attention.setText("添加关注");
                        button_attention.setPressed(false);
                    }
                }
            }
        });
    }

    private void httpAddAttention() {
        XNFollowHelper followHelper = new XNFollowHelper();
        followHelper.add(this, XNUserInfo.getInstance().getUserInfo().getUserGuid(), userGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if(baseModel != null){
                    // The status is re-queried rather than the text flipped locally, so the button
                    // reflects the server's answer.
                    httpFollowStatus();
                    senMyBroadcastFollow();
                }
            }
        });
    }

    private void httpcancelAttention() {
        XNFollowHelper followHelper = new XNFollowHelper();
        followHelper.delete(this, XNUserInfo.getInstance().getUserInfo().getUserGuid(), userGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                // Runs whether or not baseModel is null.
                httpFollowStatus();
                senMyBroadcastFollow();
            }
        });
    }

    /**
     * 发送关注刷新广播
     */
    private void senMyBroadcastFollow(){
        // Sent through runOnUiThread, so it runs on the main thread whichever thread delivered the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Receivers must register for this exact action string to hear about follow
                // changes.
                intent.setAction("BROADCAST_ACTION_FOLLOW_REFRESH");
                sendBroadcast(intent);
            }
        });
    }
}
