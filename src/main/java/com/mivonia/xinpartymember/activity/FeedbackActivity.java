/*
 * Collects free-text feedback and posts it to Api.url_feedback with the current user's GUID. A
 * click on the submit button checks for non-blank text, and then httpFeedback builds a JSON POST
 * and queues it through NoHttpCallBack under request code 1. noHttpListener reports the outcome
 * with a toast and clears the input only when the server answers HTTP 200.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "FeedbackActivity";



    private TextView title_textView;
    private EditText editText;
    private Button button;

    //启动方法
    public static void actionStart(Context context){
        Intent intent = new Intent(context,FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        title_textView = findViewById(R.id.title_textView);
        editText = findViewById(R.id.activity_feedback_edittext);
        button  = findViewById(R.id.activity_feedback_button);

        title_textView.setText("反馈");

        button.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_feedback_button: //提交
                String desc = editText.getText().toString();
                // toString() does not return null, so the real test is trimmed emptiness: input of
                // only spaces shows the "请输入反馈内容" toast, and trimmed text is what gets sent.
                if (desc != null && !TextUtils.isEmpty(desc.trim())){
                    //请求网络，反馈
                    httpFeedback(XNUserInfo.getInstance().getUserInfo().getUserGuid(),desc.trim());
                }else {
                    DemoHelper.getInstance().showToast("请输入反馈内容");
                }
                break;
        }
    }

    //网络请求数据,反馈意见
    private void httpFeedback(String userGuid, String desc){
        // No request is built unless both the GUID and the text are non-empty; otherwise the
        // method returns silently.
        if (userGuid != null && !TextUtils.isEmpty(userGuid) &&
                desc     != null && !TextUtils.isEmpty(desc)){
            Request<String> mRequest = NoHttp.createStringRequest(Api.url_feedback, RequestMethod.POST);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userGuid", userGuid);
                jsonObject.put("description", desc);
                LogUtil.e(TAG, "httpGetContent: parame = " + jsonObject);
                // The body is a JSON object with the fields userGuid and description, and the
                // request is then queued with code 1, which onSucceed checks.
                mRequest.setDefineRequestBodyForJson(jsonObject);
                //把requst加入队列
                NoHttpCallBack.getInstance().add(this, 1, mRequest, noHttpListener, true, true);
            }catch (Exception e){
                // Any exception while building the JSON or queueing the request ends in a "请求失败"
                // toast, and nothing is sent.
                DemoHelper.getInstance().showToast("请求失败");
                e.printStackTrace();
            }
        }
    }

    //NoHttpListener
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            Log.e(TAG, "onSucceed: response = " + response );
            // Code 1 ties this reply to the feedback request queued in httpFeedback; other codes
            // are ignored.
            if (what == 1){
                // Success is judged only by HTTP status 200; the response body is not inspected,
                // and any other status gives "请求失败".
                if (response.responseCode() == 200){
                    DemoHelper.getInstance().showToast("反馈成功");
                    // The text box is cleared only on success, so after a failed reply the user
                    // can resubmit the same text.
                    editText.setText("");
                }else {
                    DemoHelper.getInstance().showToast("请求失败");
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // Transport-level failures give a generic toast and leave the input untouched.
            DemoHelper.getInstance().showToast("请求错误");
        }
    };
}
