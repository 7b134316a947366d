/*
 * Loads one dues order by guid, shows it, and pays it through Alipay or WeChat Pay. Each payment
 * starts with a server call that returns a signed order string for PayService.pay. orderInfoModel
 * is the shared state. It stays null until the first load returns, canPay refuses to pay while it
 * is null or while status is 1, and a successful payment reloads it or closes the screen.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivonia.pay.PayService;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNAlipayHelper;
import com.mivonia.xinpartymember.httpHelper.XNOrderInfoHelper;
import com.mivonia.xinpartymember.httpHelper.XNWxpayHelper;
import com.mivonia.xinpartymember.model2.XNAlipayModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNOrderInfoModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.model2.XNWxpayModel;
import com.mivonia.xinpartymember.util.MyUtils;

/**
 * 党费缴纳: shows one order and pays it with Alipay or WeChat Pay. Without an order guid (the dues
 * tile) it only says there is no unpaid order.
 */
public class PayDuesActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_textView;
    private Button button_back;
    private TextView textView_title;
    private TextView textView_account;
    private TextView textView_type;
    private TextView textView_status;
    private TextView textView_result;
    private Button button_alipay;
    private Button button_wxpay;

    /**
     * Null or empty means there is no order: the screen shows a notice and hides both pay buttons.
     */
    private String orderGuid;
    /**
     * 0: opened from the home page or a task; 1: opened from PartyFeeHistoryActivity, which it
     * returns to once paid.
     */
    private int type;
    /**
     * The loaded order, null until it arrives.
     */
    private XNOrderInfoModel orderInfoModel;

    //启动方法
    public static void actionStart(Context context, String orderGuid, int type) {
        Intent intent = new Intent(context, PayDuesActivity.class);
        intent.putExtra("orderGuid", orderGuid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_dues);

        orderGuid = getIntent().getStringExtra("orderGuid");
        type = getIntent().getIntExtra("type", 0);

        title_textView = (TextView) findViewById(R.id.title_textView);
        button_back = (Button) findViewById(R.id.title_btn_back);
        textView_title = (TextView) findViewById(R.id.activity_pay_dues_title);
        textView_account = (TextView) findViewById(R.id.activity_pay_dues_account);
        textView_type = (TextView) findViewById(R.id.activity_pay_dues_type);
        textView_status = (TextView) findViewById(R.id.activity_pay_dues_status);
        textView_result = (TextView) findViewById(R.id.activity_pay_dues_result);
        button_alipay = (Button) findViewById(R.id.activity_pay_dues_alipay);
        button_wxpay = (Button) findViewById(R.id.activity_pay_dues_wxpay);

        title_textView.setText("党费缴纳");
        button_back.setOnClickListener(this);
        button_alipay.setOnClickListener(this);
        button_wxpay.setOnClickListener(this);

        // No request is made without a guid, so orderInfoModel stays null and canPay would block
        // payment.
        if (TextUtils.isEmpty(orderGuid)) {
            textView_title.setText("暂无待缴党费");
            button_alipay.setVisibility(View.GONE);
            button_wxpay.setVisibility(View.GONE);
        } else {
            httpGetOrderInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.activity_pay_dues_alipay: //支付宝
                if (canPay()) {
                    httpAlipay();
                }
                break;
            case R.id.activity_pay_dues_wxpay: //微信
                if (canPay()) {
                    httpWxpay();
                }
                break;
        }
    }

    /**
     * This guard runs before each payment so that no order is made before the details arrive and a
     * paid order is not charged twice.
     */
    private boolean canPay() {
        if (orderInfoModel == null) {
            DemoHelper.getInstance().showToast("订单信息获取中");
            return false;
        }
        // Status 1 is the paid state, the same one showOrder labels 已缴纳.
        if (orderInfoModel.getStatus() == 1) {
            DemoHelper.getInstance().showToast("党费已缴纳");
            return false;
        }
        return true;
    }

    //获取订单详情
    private void httpGetOrderInfo() {
        new XNOrderInfoHelper().getOrderInfo(this, orderGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                // A null model leaves the earlier order and the screen as they were.
                if (model != null) {
                    orderInfoModel = (XNOrderInfoModel) model;
                    showOrder();
                }
            }
        });
    }

    private void showOrder() {
        // Status 1 means paid. Any other value is shown as unpaid and keeps the pay buttons
        // visible.
        boolean paid = orderInfoModel.getStatus() == 1;
        textView_title.setText(orderInfoModel.getTitle());
        // A paid order shows the amount paid, an unpaid one the amount due.
        double account = paid ? orderInfoModel.getPayAccount() : orderInfoModel.getAccount();
        textView_account.setText("￥" + MyUtils.formatDouble2(account));
        // An empty type name shows nothing instead of a bare "党员类型：" label.
        textView_type.setText(TextUtils.isEmpty(orderInfoModel.getPartyTypeName()) ? "" : "党员类型：" + orderInfoModel.getPartyTypeName());
        textView_status.setText(paid ? "已缴纳" : "未缴纳");
        button_alipay.setVisibility(paid ? View.GONE : View.VISIBLE);
        button_wxpay.setVisibility(paid ? View.GONE : View.VISIBLE);
    }

    //支付宝下单，拿到签名后的订单去支付
    private void httpAlipay() {
        // Without a stored user the name sent is "", so the request still goes ahead.
        String userName = XNUserInfo.getInstance().getUserInfo() == null ? "" : XNUserInfo.getInstance().getUserInfo().getUserName();
        // The amount due (getAccount) is sent, not getPayAccount, which showOrder uses only for
        // orders already paid.
        new XNAlipayHelper().add(this, orderInfoModel.getAccount(), orderGuid, userName, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    // The server's signed order string goes straight to PayService, and its result
                    // drives showPayResult.
                    showPayResult(PayService.pay(((XNAlipayModel) model).getOrderInfo()));
                }
            }
        });
    }

    //微信下单，拿到签名后的订单去支付
    private void httpWxpay() {
        // The WeChat request sends no user name, unlike the Alipay one.
        new XNWxpayHelper().add(this, orderInfoModel.getAccount(), orderGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    showPayResult(PayService.pay(((XNWxpayModel) model).getOrderInfo()));
                }
            }
        });
    }

    private void showPayResult(PayService.PayResult payResult) {
        // The message is written to the screen for every result; only a paid result also shows a
        // toast and moves on.
        textView_result.setText(payResult.getMessage());
        if (payResult.isPaid()) {
            DemoHelper.getInstance().showToast(payResult.getMessage());
            // type 1 means the screen was opened from the fee history, so it closes. Otherwise it
            // reloads the order, which hides the pay buttons once the status reads paid.
            if (type == 1) {
                finish();
            } else {
                httpGetOrderInfo();
            }
        }
    }
}
