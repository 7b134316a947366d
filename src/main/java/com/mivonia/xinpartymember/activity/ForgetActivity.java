/*
 * Password reset screen: it requests a verification code for the entered phone number, then
 * submits the account, new password and code to XNPwdFindHelper once local checks pass. The
 * InputMethodManager fetched in onCreate lets taps that reach the activity itself hide the soft
 * keyboard.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNPwdFindHelper;
import com.mivonia.xinpartymember.httpHelper.XNVCodeHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;

public class ForgetActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ForgetActivity";

    private TextView textView_title;
    private Button btn_vcode , btn_submit ;
    private EditText editText_account,editText_vcode,editText_pwd,editText_pwd_again;
    //启动方法
    public static void actionStart(Context context){
        Intent intent = new Intent(context,ForgetActivity.class);
        context.startActivity(intent);
    }

    /**
     * Assigned in onCreate, which has to run before onTouchEvent can use it.
     */
    InputMethodManager manager ;

    /**
     * 屏幕触摸事件，用着隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is acted on, so a single tap hides the keyboard once rather than
        // on every move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With no focused view, or a focused view not yet attached to a window, there is no
            // token, so hiding is skipped.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is still passed to the default handling after the keyboard is hidden.
        return super.onTouchEvent(event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        initView();
        // Set after initView; the listeners wired there do not use the manager.
        manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));

    }


    private void initView(){
        textView_title = findViewById(R.id.title_textView);
        textView_title.setText("找回密码");

        editText_account       = findViewById(R.id.activity_forget_edit_account);
        editText_vcode         = findViewById(R.id.activity_forget_edit_vcode);
        editText_pwd           = findViewById(R.id.activity_forget_edit_pwd);
        editText_pwd_again     = findViewById(R.id.activity_forget_edit_pwd_again);

        btn_vcode = findViewById(R.id.activity_forget_btn_vcode);
        btn_submit = findViewById(R.id.activity_forget_btn_submit);

        btn_vcode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_forget_btn_vcode:
                //获取验证码
                String account = editText_account.getText().toString();

                if (account.isEmpty()){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else {
                    XNVCodeHelper helper = new XNVCodeHelper();
                    helper.getVCode(this, editText_account.getText().toString().trim(), new HttpCallBack() {
                        @Override
                        public void result(XNBaseModel baseModel) {
                            Toast.makeText(getApplicationContext(),"获取验证码成功",Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                break;
            case R.id.activity_forget_btn_submit:

                String submitAccount = editText_account.getText().toString();
                String vcode = editText_vcode.getText().toString();
                String pwd = editText_pwd.getText().toString();
                String pwd_again = editText_pwd_again.getText().toString();
                // Checks run in order and only the first failing one shows a toast; for example, a
                // filled account with an empty code shows just "请输入验证码".
                if (submitAccount.isEmpty()){
                    Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if (vcode.isEmpty()){
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else if (pwd.isEmpty()){
                    Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                }else if (pwd_again.isEmpty()){
                    Toast.makeText(this,"请重复输入密码",Toast.LENGTH_SHORT).show();
                }else if (!pwd.equals(pwd_again)){
                    Toast.makeText(this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
                    // Only the repeat field is cleared, so the user retypes just the confirmation.
                    editText_pwd_again.setText(null);
                }else {
                    //请求网络
                    XNPwdFindHelper helper = new XNPwdFindHelper();
                    // Arguments go as account, password, then code, which differs from the
                    // on-screen field order; keep this order if the call is changed.
                    helper.findPwd(this,
                            editText_account.getText().toString().trim(),
                            editText_pwd.getText().toString().trim(),
                            editText_vcode.getText().toString().trim(),
                            new HttpCallBack() {
                        @Override
                        public void result(XNBaseModel baseModel) {
                        }
                    });
                }

                break;
        }
    }
}
