/*
 * Collects the data for a new account and sends it to the server in two requests: a verification
 * code request for the phone number, then the registration itself. Tapping the branch field opens
 * PartyActivity, and the chosen branch comes back through onActivityResult, which fills groupName
 * and groupGuid and shows the name in textView_party. The finish button then checks each field in
 * a fixed order. Only when every check passes does it call XNRegisterHelper with the branch guid
 * and the trimmed field values.
 */
package com.mivonia.xinpartymember.activity;

import android.app.Activity;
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
import com.mivonia.xinpartymember.httpHelper.XNRegisterHelper;
import com.mivonia.xinpartymember.httpHelper.XNVCodeHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegistActivity";

    private TextView textView_title;

    private EditText editText_account;
    private EditText editText_vcode;
    private EditText editText_pwd;
    private EditText editText_pwd_again;
    private EditText editText_name;
    private TextView textView_party;

    private Button btn_vcode;
    private Button btn_finish;

    /**
     * Both fields stay null until onActivityResult accepts a branch result. Only groupGuid is sent
     * on registration; groupName is only displayed.
     */
    private String groupName;
    private String groupGuid;

    /**
     * Request code that onActivityResult compares against. A result with any other code is
     * ignored, and so is a result that is not RESULT_OK.
     */
    private int PARTY_TYPE = 3;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RegistActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
    }

    /**
     * Binds the widgets and wires the three clickable views to onClick; it must run after
     * setContentView or findViewById finds nothing.
     */
    private void initView() {

        //获取控件
        textView_title = (TextView) findViewById(R.id.title_textView);
        //设置标题
        textView_title.setText("注册");
        //手机账号
        editText_account = (EditText) findViewById(R.id.activity_regist_edit_account);
        //验证码
        editText_vcode = (EditText) findViewById(R.id.activity_regist_edit_vcode);
        //密码
        editText_pwd = (EditText) findViewById(R.id.activity_regist_edit_pwd);
        //再次输入密码
        editText_pwd_again = (EditText) findViewById(R.id.activity_regist_edit_pwd_again);
        //姓名
        editText_name = (EditText) findViewById(R.id.activity_regist_edit_name);
        //党支部
        textView_party = (TextView) findViewById(R.id.activity_regist_edit_party);
        //跳转到党支部选择界面
        textView_party.setOnClickListener(this);
        //发送验证码
        btn_vcode = (Button) findViewById(R.id.activity_regist_btn_vcode);
        //完成注册
        btn_finish = (Button) findViewById(R.id.activity_regist_btn_finish);

        btn_vcode.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the code button, the branch field and the finish button, dispatching
        // on the view id.
        switch (v.getId()) {
            case R.id.activity_regist_btn_vcode: //获取验证码
                String account = editText_account.getText().toString();
                // This check uses the untrimmed text, while the request below sends the trimmed
                // value.
                if(account.isEmpty()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                XNVCodeHelper vCodeHelper = new XNVCodeHelper();
                // The callback ignores baseModel, so the success toast appears whenever the helper
                // calls result.
                vCodeHelper.getVCode(this, editText_account.getText().toString().trim(), new HttpCallBack() {
                    @Override
                    public void result(XNBaseModel baseModel) {
                        Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.activity_regist_edit_party: // 党支部
                // The chosen branch does not return here; it comes back later through
                // onActivityResult.
                PartyActivity.actionStart(this);
                break;
            case R.id.activity_regist_btn_finish: //完成注册
                String account2 = editText_account.getText().toString().trim();
                String vcode = editText_vcode.getText().toString().trim();
                String pwd = editText_pwd.getText().toString().trim();
                String pwd_again = editText_pwd_again.getText().toString().trim();
                String name = editText_name.getText().toString().trim();
                String party = textView_party.getText().toString().trim();

                // Checks run in a fixed order and each failure returns right away, so the user
                // sees only the first problem. For example, an empty code and an empty name
                // together show only "请输入验证码".
                if(TextUtils.isEmpty(account2)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(vcode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(pwd_again)) {
                    Toast.makeText(this, "请重复输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Compares the trimmed values, so "abc " and "abc" count as equal. On a mismatch
                // only the confirmation field is cleared, and the first password is kept.
                if(!pwd.equals(pwd_again)) {//两次密码不一致
                    Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    editText_pwd_again.setText(null);
                    return;
                }

                if(TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reads the displayed branch name rather than groupGuid; onActivityResult sets
                // both together.
                if(TextUtils.isEmpty(party)) {
                    Toast.makeText(this, "请选择党支部", Toast.LENGTH_SHORT).show();
                    return;
                }

                //注册
                XNRegisterHelper registerHelper = new XNRegisterHelper();
                // The values are read and trimmed again from the fields, in the order guid, phone,
                // name, password, code. The callback is empty, so the screen stays as it is after
                // the request.
                registerHelper.register(this,
                        groupGuid,
                        editText_account.getText().toString().trim(),
                        editText_name.getText().toString().trim(),
                        editText_pwd.getText().toString().trim(),
                        editText_vcode.getText().toString().trim(),
                        new HttpCallBack() {
                            @Override
                            public void result(XNBaseModel baseModel) {

                            }
                        });
                break;
            default:break;
        }
    }

    /**
     * 获取选择的支部后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires both the matching request code and RESULT_OK before reading the extras
        // "groupName" and "groupGuid".
        if(requestCode == PARTY_TYPE && resultCode == Activity.RESULT_OK) {
            groupName = data.getStringExtra("groupName");
            groupGuid = data.getStringExtra("groupGuid");
            textView_party.setText(groupName);
        }
    }

}
