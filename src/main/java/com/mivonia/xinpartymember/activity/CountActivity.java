/*
 * Computes a party fee from a chosen fee category and an entered base amount. Tapping the category
 * field opens PartyFeeTypeActivity for a result. onActivityResult stores the returned name and
 * guid and shows the name. The calculate button then picks a rate tier from words in that name and
 * writes the fee, rounded to two decimals, into the result field. A touch that reaches the
 * activity itself hides the soft keyboard.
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

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;

public class CountActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView_title;
    private Button button_jisuan;
    private EditText editText_leibie;
    private EditText editText_jishu;
    private EditText editText_jieguo;
    private String partyFeeTypeGuid;

    /**
     * Request code sent with startActivityForResult and checked in onActivityResult to recognise
     * the category picker's reply.
     */
    private int PARTY_FEE_TYPE = 3;
    private String name;
    /**
     * Fetched in onCreate; onTouchEvent uses it without a null check, so it must be set before any
     * touch arrives.
     */
    InputMethodManager manager;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach Activity.onTouchEvent, so tapping empty
        // space on ACTION_DOWN hides the keyboard of the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //判断当前屏幕是否有焦点
            if (CountActivity.this.getCurrentFocus() != null) {
                if (CountActivity.this.getCurrentFocus().getWindowToken() != null) {
                    //隐藏软键盘
                    manager.hideSoftInputFromWindow(CountActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context,CountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_count);

        editText_leibie = (EditText) findViewById(R.id.activity_count_edittext_leibie);
        editText_jishu = (EditText) findViewById(R.id.activity_count_edittext_jisu);
        editText_jieguo = (EditText) findViewById(R.id.activity_count_edittext_jieguo);
        button_jisuan = (Button) findViewById(R.id.activity_count_btn_jiesuan);
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("党费计算");

        editText_leibie.setOnClickListener(this);
        button_jisuan.setOnClickListener(this);

    }


    /**
     * 接收PartyFeeTypeActivity中选择的党费类别并回显
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PARTY_FEE_TYPE && resultCode == RESULT_OK) {
            // The category name is what jisuandangfei uses to choose the rate tier.
            name = data.getStringExtra("name");
            partyFeeTypeGuid = data.getStringExtra("partyFeeTypeGuid");
            editText_leibie.setText(name + "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_count_edittext_leibie:
                Intent intent = new Intent(CountActivity.this, PartyFeeTypeActivity.class);
                startActivityForResult(intent, PARTY_FEE_TYPE);
                break;
            case R.id.activity_count_btn_jiesuan:
                jisuandangfei();
                break;
        }

    }

    private void jisuandangfei() {
        // A missing category stops the calculation before the base is read, so no result is shown
        // until a category has been picked.
        if (this.name == null || this.name.isEmpty()) {
            DemoHelper.getInstance().showToast("请选择党费类别");
            return;
        }

        if (this.editText_jishu.getText() == null || this.editText_jishu.getText().toString().isEmpty()) {
            DemoHelper.getInstance().showToast("请输入党费基数");
            return;
        }

        double jishu = 0.0;

        // parseDouble rejects non-numeric text such as "12a"; the toast is shown and the previous
        // result is left untouched.
        try {
            jishu = Double.parseDouble(this.editText_jishu.getText().toString());
        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请输入有效数值");
            return;
        }

        double jiesuan = 0.0;//计算后的值

        // Tiers are picked by substring, and "在职" is checked first, so a name containing both
        // words uses the employed tiers. Upper bounds are inclusive: 3000 gives 3000 * 0.005 =
        // 15.00, while 3000.01 moves to 1% and gives 30.00; 8000 gives 8000 * 0.015 = 120.00.
        if (this.name.contains("在职")) {
            //在职职工按实际收入定标准
            /**
             * 3000元以下的，缴纳0.5% 3000元至5000元的，缴纳1% 5000元至10000元的，缴纳1.5% 超过10000元的，缴纳2%。
             */


            if (jishu > 0 && jishu <= 3000) {
                jiesuan = jishu * 0.005;
            } else if (jishu > 3000 && jishu <= 5000) {
                jiesuan = jishu * 0.01;
            } else if (jishu > 5000 && jishu <= 10000) {
                jiesuan = jishu * 0.015;
            } else {
                // Also reached for a base of 0 or below, e.g. -100 gives -2, which the minimum
                // below then raises to 0.20.
                jiesuan = jishu * 0.02;
            }

        } else if (this.name.contains("退休")) {
            /**
             * 离退休人员不超过5000元的，缴纳0.5% 超过5000元的，缴纳1%。
             */


            if (jishu > 0 && jishu <= 5000) {
                // For example 4000 gives 20.00, while 6000 falls to the else branch and gives
                // 60.00.
                jiesuan = jishu * 0.005;
            } else {
                jiesuan = jishu * 0.01;
            }

        } else {
            jiesuan = 0.2;//如选择此项，直接回显为0.2元
        }

        // Minimum fee: any smaller result, e.g. 20 * 0.005 = 0.1 in the employed tier, is shown as
        // 0.20.
        if (jiesuan < 0.2) {
            jiesuan = 0.2;
        }

        // %.2f rounds to two places and uses the default locale's decimal mark.
        String result = String.format("%.2f", jiesuan);
        this.editText_jieguo.setText(result);


    }


}
