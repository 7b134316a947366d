/*
 * Shows the applicant for a task (name, phone and avatar) and lets the current user claim the
 * task. The applicant guid and the task id arrive as intent extras. The applicant guid is used to
 * fetch user info when the screen opens. The claim request sends the task id with the logged-in
 * user's guid. When the claim callback runs, a refresh broadcast is sent and the screen closes.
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
import com.mivonia.xinpartymember.httpHelper.XNTaskClaimHelper;
import com.mivonia.xinpartymember.httpHelper.XNUserInfoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.model2.XNUserInfoModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

/**
 * 任务认领
 */
public class TaskClaimActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView textView_title;
    private TextView textView_name;
    private TextView textView_phone;
    private ImageView imageView;
    private Button button_claim;

    /**
     * apply is the guid used to fetch the user info shown here; id is the task id sent with the
     * claim.
     */
    private String apply;
    private String id;


    /**
     * 界面跳转
     */
    public static void actionStart(Context context, String apply, String id) {
        Intent intent = new Intent(context, TaskClaimActivity.class);
        intent.putExtra("task_apply", apply);
        intent.putExtra("task_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_claim);

        // setupView must run first, because setupData sets the title and infoGet later fills the
        // views it binds.
        setupView();

        setupData();
    }

    //获取控件
    private void setupView() {
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_name = (TextView) findViewById(R.id.activity_task_claim_tv_name);
        textView_phone = (TextView) findViewById(R.id.activity_task_claim_tv_phone);
        imageView = (ImageView) findViewById(R.id.activity_task_claim_img);
        button_claim = (Button) findViewById(R.id.activity_task_claim_btn_claim);

        button_claim.setOnClickListener(this);
    }

    //设置数据
    private void setupData() {
        textView_title.setText("认领");

        Intent intent = getIntent();
        apply = intent.getStringExtra("task_apply");
        // getStringExtra returns null when an extra is absent, and that null is then passed on to
        // the requests.
        id = intent.getStringExtra("task_id");

        infoGet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_task_claim_btn_claim://认领
                XNTaskClaimHelper taskClaimHelper = new XNTaskClaimHelper();
                // Claims task id for the logged-in user's guid taken from XNUserInfo.
                taskClaimHelper.claim(this, id, XNUserInfo.getInstance().getUserInfo().getUserGuid(), new HttpCallBack() {
                    @Override
                    public void result(XNBaseModel baseModel) {
                        // The model is not examined, so the broadcast is sent and the screen
                        // closes whenever result is called.
                        sendMyBroadcast();
                        finish();
                    }
                });
                break;
            default:break;
        }
    }

    /**
     * 用户信息获取
     */
    private void infoGet() {
        XNUserInfoHelper userInfoHelper = new XNUserInfoHelper();
        userInfoHelper.getInfo(this, apply, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                // A null model leaves the name, phone and image as they were.
                if(baseModel != null) {
                    XNUserInfoModel model = (XNUserInfoModel) baseModel;
                    textView_name.setText(model.getName());
                    textView_phone.setText(model.getMobile());
                    // The image is loaded only for a non-empty URL, with R.mipmap.icon2 passed as
                    // the last argument.
                    if(!TextUtils.isEmpty(model.getCoverUrl())) {
                        LoadImageHelp.loadImageWith(TaskClaimActivity.this, model.getCoverUrl(), imageView, true, R.mipmap.icon2);
                    }
                }
            }
        });
    }


    //认领后发送刷新广播
    private void sendMyBroadcast() {
        // runOnUiThread runs the block at once on the UI thread, or posts it there from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Receivers registered for this action string are the ones notified that a task
                // was claimed.
                intent.setAction("BROADCAST_ACTION_REFRESH");
                sendBroadcast(intent);
            }
        });
    }

}
