/*
 * Lets the logged-in user change their password. onClick checks the three fields in order and
 * shows a toast for the first problem. When all checks pass, it sends the old and new passwords to
 * the server. On a non-null response it stores the new password encrypted through AESUtil in
 * SpUtils, clears the saved groupGuid, opens the login screen and finishes every activity
 * ActivityController tracks.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNPwdSetHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.AESUtil;
import com.mivonia.xinpartymember.util.ActivityController;
import com.mivonia.xinpartymember.util.SpUtils;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ModifyPwdActivity";
    private TextView textView_title;        //抬头
    private EditText editText_old_pwd;      //旧密码
    private EditText editText_new_pwd;      //新密码
    private EditText editText_new_pwd_again;//重复输入新密码
    private Button btn_submit;        //提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        textView_title = (TextView)findViewById(R.id.title_textView);
        textView_title.setText("修改密码");
        editText_old_pwd = (EditText)findViewById(R.id.activity_modify_editText_old_pwd);
        editText_new_pwd = (EditText)findViewById(R.id.activity_modify_editText_new_pwd);
        editText_new_pwd_again = (EditText)findViewById(R.id.activity_modify_editText_new_pwd_again);

        btn_submit = (Button)findViewById(R.id.activity_modify_btn_submit);
        // Only the submit button gets this listener, so onClick treats any click as a submit.
        btn_submit.setOnClickListener(this);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // Values are trimmed, so whitespace-only input counts as empty and leading or trailing
        // spaces never become part of the password.
        String str_old_pwd = editText_old_pwd.getText().toString().trim();
        String str_new_pwd = editText_new_pwd.getText().toString().trim();
        String str_new_pwd_again = editText_new_pwd_again.getText().toString().trim();

        if(TextUtils.isEmpty(str_old_pwd)){
            Toast.makeText(this,"请输入旧密码",Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(str_new_pwd)){
            Toast.makeText(this,"请输入新密码",Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(str_new_pwd_again)){
            Toast.makeText(this,"请重复输入新密码",Toast.LENGTH_SHORT).show();
        } else if(!str_new_pwd.equals(str_new_pwd_again)){
            // A mismatch clears only the repeat field and focuses it; the first new password is
            // kept.
            Toast.makeText(this,"两次输入新密码不一致",Toast.LENGTH_SHORT).show();
            editText_new_pwd_again.setText("");
            editText_new_pwd_again.requestFocus();
        } else {
            XNPwdSetHelper pwdSetHelper = new XNPwdSetHelper();
            // The old password is read from the field again, giving the same trimmed value as
            // str_old_pwd.
            pwdSetHelper.set(this, XNUserInfo.getInstance().getUserInfo().getUserGuid(), editText_old_pwd.getText().toString().trim(), str_new_pwd, new HttpCallBack() {
                @Override
                public void result(XNBaseModel baseModel) {
                    // A null result stores nothing and leaves the user on this screen.
                    if(baseModel != null){
                        // str_new_pwd is captured by this callback, so it must stay effectively
                        // final. The stored password is replaced with the new one encrypted under
                        // the key string shown.
                        SpUtils.putPwdString(ModifyPwdActivity.this,AESUtil.enctrypt(str_new_pwd, "AES_KEY_16_CHARS"));
                        SpUtils.putString(ModifyPwdActivity.this,"groupGuid","");
                        // The login screen is started first and then the tracked activities are
                        // finished, so the user has to sign in again with the new password.
                        LoginActivity.actionStart(ModifyPwdActivity.this);
                        ActivityController.finishAll();
                    }
                }
            });
        }
    }
}
