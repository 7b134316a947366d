/*
 * Shows an applicant's name and mobile number, lets the reviewer choose a party member type and
 * enter a fee, then sends an approval or a rejection for the task. The apply and id extras are
 * read first: apply keys the user-info lookup and the later type/fee update, and id names the task
 * passed to the approval call. Both buttons stay disabled until the user-info request returns a
 * model. The chosen type arrives from PartyFeeTypeActivity through onActivityResult and is held in
 * partyFeeTypeGuid. An accepted approval then sends the type and fee update, broadcasts a refresh
 * and closes the screen.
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

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNApproveHelper;
import com.mivonia.xinpartymember.httpHelper.XNUserInfoHelper;
import com.mivonia.xinpartymember.httpHelper.XNUserSetHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.model2.XNUserInfoModel;

import java.text.DecimalFormat;

public class PartyAuthActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PartyAuthActivity.class.getSimpleName();
    private TextView title_textview;
    private TextView textView_name;
    private TextView textView_mobile;
    private TextView textView_type;
    private EditText editText_partyfee;
    private Button button_no;
    private Button button_yes;
    /**
     * Request code for the type picker; onActivityResult only accepts results carrying this code.
     */
    private int PARTY_FEE_TYPE = 1001;
    /**
     * Key for both the user-info request and modifyForAuth, so both calls target the same
     * applicant.
     */
    private String apply;
    /**
     * Stays null until a type is picked in onActivityResult, and approving is refused while it is
     * null or empty.
     */
    private String partyFeeTypeGuid;
    private String id;
    private String name;

    /**
     * The extra keys "task_apply" and "task_id" must match the ones read in initData.
     */
    public static void actionStart(Context context, String apply, String id) {
        Intent intent = new Intent(context, PartyAuthActivity.class);
        intent.putExtra("task_apply", apply);
        intent.putExtra("task_id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_auth);
        initView();
        initData();
    }

    private void initView() {
        title_textview = (TextView) findViewById(R.id.title_textView);
        textView_name = (TextView) findViewById(R.id.activity_party_auth_name);
        textView_mobile = (TextView) findViewById(R.id.activity_party_auth_mobile);
        textView_type = (TextView) findViewById(R.id.activity_party_auth_type);
        editText_partyfee = (EditText) findViewById(R.id.activity_party_auth_partyfee);
        button_no = (Button) findViewById(R.id.activity_party_auth_no);
        button_yes = (Button) findViewById(R.id.activity_party_auth_yes);

        title_textview.setText("认证");

        textView_type.setOnClickListener(this);
        // Disabled here so the reviewer cannot act before the applicant's details have loaded;
        // userInfo turns them on.
        button_no.setEnabled(false);
        button_yes.setEnabled(false);
        button_no.setOnClickListener(this);
        button_yes.setOnClickListener(this);
    }

    private void initData() {
        // Both extras must be read before userInfo runs, because its request uses apply.
        apply = this.getIntent().getStringExtra("task_apply");
        id = this.getIntent().getStringExtra("task_id");
        userInfo();


    }

    //用户信息
    private void userInfo() {
        //初始化httpHelper
        XNUserInfoHelper helper = new XNUserInfoHelper();
        //调用获取
        helper.getInfo(this, apply, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                // A null model is treated as a failed lookup, so the buttons stay disabled and
                // nothing can be approved or rejected.
                if (baseModel != null) {
                    XNUserInfoModel userInfoModel = (XNUserInfoModel) baseModel;
                    textView_name.setText("姓名：" + userInfoModel.getName());
                    textView_mobile.setText("手机号：" + userInfoModel.getMobile());
                    button_no.setEnabled(true);
                    button_yes.setEnabled(true);

                } else {
                    button_no.setEnabled(false);
                    button_yes.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_party_auth_type:
                //弹跳转选择类型列表
                Intent typeIntent = new Intent(PartyAuthActivity.this, PartyFeeTypeActivity.class);
                // The picker's reply comes back in onActivityResult under PARTY_FEE_TYPE.
                startActivityForResult(typeIntent, PARTY_FEE_TYPE);
                break;

            case R.id.activity_party_auth_no:
                //不同意

                //审批http
                new XNApproveHelper().approve(this, id + "", "authentication", XNUserInfo.getInstance().getUserInfo().getUserGuid() + "", false, new HttpCallBack() {
                    @Override
                    public void result(XNBaseModel baseModel) {
                        if (baseModel != null) {
                            button_yes.setEnabled(false);
                            button_no.setEnabled(false);
                            //发送刷新广播
                            sendMyBroadcast();
                            finish();
                        }

                    }
                });
                break;
            case R.id.activity_party_auth_yes:
                //同意

                //获取应交党费，例如1.00
                String partyFeeStr = editText_partyfee.getText().toString().trim();
                //判断输入格式
                if (partyFeeStr != null && !TextUtils.isEmpty(partyFeeStr)) {
                    // For an input such as "1e2", Double.parseDouble accepts the exponent form and
                    // the fee becomes 100.0. Any text it cannot parse shows a toast, and break
                    // leaves the switch without calling the server.
                    double partyFeeDouble = 0.0;

                    try {
                        partyFeeDouble = Double.parseDouble(partyFeeStr);
                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("请输入有效数值");
                        break;
                    }

                    // Writes the parsed value back, so an input of "01.5" is shown as "1.5" even
                    // when a later check fails.
                    editText_partyfee.setText(partyFeeDouble + "");

                    // Zero and negative amounts are refused, so "0" or "-3" never reach the
                    // approval call.
                    if (partyFeeDouble <= 0) {
                        DemoHelper.getInstance().showToast("请输入有效数值");
                        break;
                    }

                    //将应缴纳党费格式化为两位小数，例如1.00
                    DecimalFormat df = new DecimalFormat("#####0.00");
                    String partyFeeDouble2f = df.format(partyFeeDouble);
                    editText_partyfee.setText(partyFeeDouble2f);
                    // The type is checked after the fee, so a bad fee is reported before a missing
                    // type.
                    if (partyFeeTypeGuid != null && !TextUtils.isEmpty(partyFeeTypeGuid)) {

                        new XNApproveHelper().approve(this, id + "", "authentication", XNUserInfo.getInstance().getUserInfo().getUserGuid() + "", true, new HttpCallBack() {
                            @Override
                            public void result(XNBaseModel baseModel) {
                                // Only an accepted approval sets the type and fee, with the
                                // formatted text parsed again, e.g. "1.50" becomes 1.5.
                                if (baseModel != null) {
                                    button_yes.setEnabled(false);
                                    button_no.setEnabled(false);
                                    //设置用户党费类型和应交党费
                                    httpInfoSet(Double.parseDouble(partyFeeDouble2f));
                                    //发送刷新广播
                                    sendMyBroadcast();

                                    finish();
                                }

                            }
                        });
                    } else {
                        DemoHelper.getInstance().showToast("请选择党员类型");
                    }

                } else {
                    DemoHelper.getInstance().showToast("请输入应交党费");
                }

                break;
        }
    }

    //设置用户类型，党费
    private void httpInfoSet(double partyFeeDouble2f) {
        // The response is ignored, and the activity finishes right after this call, so a failed
        // update is not shown to the user.
        new XNUserSetHelper().modifyForAuth(this, apply, partyFeeTypeGuid, partyFeeDouble2f, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
            }
        });
    }

    //发送刷新广播
    private void sendMyBroadcast() {
        // Called from HTTP callbacks. runOnUiThread runs the block at once if this is already the
        // UI thread, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Receivers must register for this exact action string to reload their lists after
                // a decision.
                intent.setAction("BROADCAST_ACTION_REFRESH");
                PartyAuthActivity.this.sendBroadcast(intent);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (RESULT_CANCELED) fails this check, so any earlier selection and its
        // label stay in place.
        if (requestCode == PARTY_FEE_TYPE && resultCode == RESULT_OK) {
            // The keys "name" and "partyFeeTypeGuid" must match the extras PartyFeeTypeActivity
            // puts in its result.
            name = data.getStringExtra("name");
            partyFeeTypeGuid = data.getStringExtra("partyFeeTypeGuid");

            textView_type.setText(name);
        }
    }
}
