/*
 * Offers the member a choice between party authentication and branch check-in, each of which opens
 * a web page in WebviewActivity. Each page's URL is built from the logged-in user's mobile and
 * guid. An optional "type" extra decides whether the title-bar skip button is shown, and that
 * button goes to HomeActivity.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;

/**
 * 认证及报到界面
 * 拥有认证、报到及跳过功能
 */
public class RenzhengAndBaodaoActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "RenzhengAndBaodaoActivi";

    private Button btn_renzheng;
    private Button btn_baodao;

    private TextView textView_title;

    private Button button_edit;

    /**
     * Defaults to "0", so the skip button is visible when the screen is started without a type.
     */
    private String type = "0";  //0显示跳过按钮  1隐藏跳过按钮

    public static void actionStart(Context context){
        Intent intent = new Intent(context, RenzhengAndBaodaoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with a "type" extra that onCreate reads to control the skip button.
     */
    public static void actionStart(Context context, String type){
        Intent intent = new Intent(context, RenzhengAndBaodaoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng_and_baodao);

        //如果有传值就获取
        Bundle bundle = getIntent().getExtras();
        // Only a non-empty value replaces the default; a missing bundle or an empty string keeps
        // "0".
        if( null != bundle ){
            String type = bundle.getString("type");
            if(!TextUtils.isEmpty(type))
                this.type = type;
        }

        Log.e(TAG, "-----------------------------------------onCreate: type = " + type);

        //获取控件
        textView_title = (TextView) findViewById(R.id.title_textView);
        //设置标题内容
        textView_title.setText("党员认证");
        //报到
        btn_baodao = (Button) findViewById(R.id.activity_renzheng_and_baodao_btn_baodao);
        //认证
        btn_renzheng = (Button) findViewById(R.id.activity_renzheng_and_baodao_btn_renzheng);
        //右上角跳过按钮
        button_edit = (Button) findViewById(R.id.title_btn_edit);
        button_edit.setText("跳过");
        button_edit.setOnClickListener(this);
        //跳过按钮的显示
        if("0".equals(type)) {
            button_edit.setVisibility(View.VISIBLE);
        } else if ("1".equals(type)) {
            button_edit.setVisibility(View.INVISIBLE);
        }

        btn_baodao.setOnClickListener(this);
        btn_renzheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_renzheng_and_baodao_btn_renzheng://认证
                // Builds the URL as Api.web_ip +
                // "/#/mobile/party/auth?mobile=<mobile>&id=<userGuid>&title=认证" from the user held
                // by XNUserInfo. The same title is passed separately to WebviewActivity.
                WebviewActivity.actionStart(this, Api.web_ip + "/#/mobile/party/auth?mobile=" + XNUserInfo.getInstance().getUserInfo().getMobile()
                        + "&id=" + XNUserInfo.getInstance().getUserInfo().getUserGuid() + "&title=" + "认证" , "认证");
                break;
            case R.id.activity_renzheng_and_baodao_btn_baodao://报到
                // Same URL pattern as authentication, but with the "checkin" route and the title
                // 报到.
                WebviewActivity.actionStart(this, Api.web_ip + "/#/mobile/party/checkin?mobile=" + XNUserInfo.getInstance().getUserInfo().getMobile()
                        + "&id=" + XNUserInfo.getInstance().getUserInfo().getUserGuid() + "&title=" + "报到", "报到");
                break;
            // Skip opens HomeActivity without calling finish on this screen.
            case R.id.title_btn_edit:
                HomeActivity.actionStart(this);
                break;
            default:break;
        }
    }
}
