/*
 * Login screen that restores the saved account and decrypted password from SpUtils. On every
 * resume it logs in automatically when both fields are filled, unless isStopJump was set by
 * opening the forget-password or register screen. Manual login and guest login both go through
 * XNLoginHelper.login. The callbacks passed here are empty, so nothing in this class reacts to the
 * result. A double tap on the title within 800 ms opens a dialog that stores a server address
 * under "key_ip" and refreshes Api. A touch outside any view hides the soft keyboard.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonia.xinpartymember.DemoApplication;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNLoginHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.util.AESUtil;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.SpUtils;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "LoginActivity";

    private Button btn_back;
    private TextView textView_title;

    private EditText editText_account;
    private EditText editText_pwd;
    private Button btn_login;
    private Button btn_youke;
    private Button btn_regist;
    private Button btn_forget;

    /**
     * This flag is static, so it survives between instances. It is set before opening another
     * screen so that the next onResume skips auto-login once and then resets it.
     */
    public static boolean isStopJump = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获取当前获得焦点的View
        if (event.getAction() == MotionEvent.ACTION_DOWN ) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // manager is set in onCreate, which runs before any touch can arrive.
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
    InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        textView_title = (TextView)findViewById(R.id.title_textView);
        textView_title.setText("登录");
        // The title gets a listener only for the debug double-tap in clickTitle.
        textView_title.setOnClickListener(this);

        btn_back = (Button)findViewById(R.id.title_btn_back);
        btn_back.setVisibility(View.INVISIBLE); //登录界面不需要返回

        editText_account = (EditText)findViewById(R.id.activity_login_edit_account);
        editText_pwd = (EditText)findViewById(R.id.activity_login_edit_pwd);
        btn_login = (Button)findViewById(R.id.activity_login_btn_login);
        btn_youke = (Button)findViewById(R.id.activity_login_btn_youke);
        btn_regist = (Button)findViewById(R.id.activity_login_btn_regist);
        btn_forget = (Button)findViewById(R.id.activity_login_btn_forget);

        btn_login.setOnClickListener(this);
        btn_youke.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        btn_forget.setOnClickListener(this);

        setUpAccount();
    }

    /**
     * 设置帐号密码
     */
    private void setUpAccount() {
        //设置帐号
        String account = SpUtils.getAccountString(this);
        // A stored value overwrites the field; because onResume calls this again, text typed
        // before leaving the screen is replaced whenever something is saved.
        if (!account.isEmpty()){
            editText_account.setText(account);
        }
        //设置解密密码
        String pwd = SpUtils.getPwdString(this);
        if (!pwd.isEmpty()){
            // The saved password is a hex string; hexStrToByte converts it to bytes, and
            // AESUtil.decrypt with the fixed key turns it back into text for the field.
            editText_pwd.setText(AESUtil.decrypt(AESUtil.hexStrToByte(pwd), "AES_KEY_16_CHARS"));//16位密码
        }

    }

    @Override
    public void onClick(View view) {
        String account = editText_account.getText().toString();
        String pwd = editText_pwd.getText().toString();
        switch (view.getId()) {

            case R.id.activity_login_btn_login: //登录
                login();
                break;

            case R.id.activity_login_btn_youke: //游客登录
                youkelogin();
                break;

            case R.id.activity_login_btn_forget://忘记密码
                // Set before leaving, so returning from the next screen does not trigger an
                // automatic login.
                isStopJump = true;
                ForgetActivity.actionStart(LoginActivity.this);
                break;

            case R.id.activity_login_btn_regist://立即注册
                isStopJump = true;
                RegistActivity.actionStart(LoginActivity.this);
                break;

            case R.id.title_textView:
                clickTitle(); //快速连续点击标题
                break;
            default:
                break;
        }
    }

    /**
     * 游客登录
     */
    private void youkelogin() {
        XNLoginHelper loginHelper = new XNLoginHelper();
        // Guest login ignores the typed fields and uses a fixed phone number, password and group
        // id.
        loginHelper.login(this, "13000000000", "123456", "00000000-0000-0000-0000-000000000000", new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {

            }
        });
    }

    /**
     * 登录
     */
    private void login(){
        String account = editText_account.getText().toString();
        String pwd = editText_pwd.getText().toString();
        // The account is checked before the password, so at most one toast shows and no request is
        // sent.
        if (account.isEmpty()){
            DemoHelper.getInstance().showToast("请输入手机号");
            return;
        }
        if (pwd.isEmpty()){
            DemoHelper.getInstance().showToast("请输入密码");
            return;
        }
        //可选
         String groupGuid = SpUtils.getString(this, "groupGuid");

        XNLoginHelper loginHelper = new XNLoginHelper();
        loginHelper.login(this, account, pwd, groupGuid +"", new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saved credentials are restored first, so they decide whether auto-login happens; this
        // also runs on the first resume after onCreate.
        setUpAccount();
        if (TextUtils.isEmpty(editText_account.getText()) || TextUtils.isEmpty(editText_pwd.getText())){//判断帐号是否输入
            //显示初始页面
            if (DemoHelper.getInstance().isLoggedIn()) {
                // With an empty field, a still-logged-in session is logged out instead of logging
                // in.
                DemoHelper.getInstance().logout(false, null);
            }
        }else {
            if (isStopJump == false){
                login(); //帐号密码不为空，则登录
            }else {
                // The skip lasts for one resume only.
                isStopJump = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //-------------------------------------调试
    private long mLastClickTime; //上次点击时间

    public void clickTitle(){ //快速连续点击标题
        // The first tap records the time and a second tap within 800 ms opens the dialog. The time
        // is not updated when the dialog opens, so a third quick tap opens another.
        if (System.currentTimeMillis() - mLastClickTime < 800) { //两次点击间隔小于800毫秒
            //展开输入框
            showDialog();
        } else {
            //记录点击时间
            mLastClickTime = System.currentTimeMillis();
        }
    }

    private EditText editText;
    private void showDialog(){
        if (editText != null){
            editText = null;
        }
        // A fresh EditText is made per dialog; the positive button reads whichever one was created
        // last.
        editText = new EditText(this);
        String ip = SpUtils.getString(DemoApplication.applicationContext, "key_ip");
        String mindStr = "请输入ip(eg:https://192.168.0.114:8080)";
        // The dialog title shows the stored address if there is one, otherwise an input hint.
        if (!TextUtils.isEmpty(ip)){
            mindStr = "当前ip:" + ip;
        }
        new AlertDialog.Builder(this)
                .setTitle(mindStr)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String ip = editText.getText().toString().trim();
                        // Empty input shows a toast and saves nothing; the button still closes the
                        // dialog.
                        if (TextUtils.isEmpty(ip)){
                            DemoHelper.getInstance().showToast("请输入ip"); return;
                        }
                        // The address is saved before the delayed task, so the value read back one
                        // second later is the new one.
                        SpUtils.putString(LoginActivity.this, "key_ip", ip); //保存修改ip
                        // The Handler is created on the main thread inside the click, so the task
                        // runs there.
                        new Handler().postDelayed(new Runnable() { //延时更新
                            public void run() {
                                //更新地址
                                Api.update();
                                String ip = SpUtils.getString(DemoApplication.applicationContext, "key_ip");
                                DemoHelper.getInstance().showToast(ip);
                            }
                        },1000);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //不做任何修改
                    }
                })
                .show();
    }
}
