/*
 * Shows one course passed in by intent, then sends five POST requests through a single NoHttp
 * listener that tells them apart by the integer what code: 1 fetches content, 2 reads subscription
 * state, 3 adds a praise, 4 subscribes and 5 cancels. onCreate fills the titles from the
 * CourseModel. When the model has a course GUID, onCreate also starts the content fetch and, for
 * non-Guest users with a user GUID, a delayed status query. The subscribe button's label holds the
 * state: the status reply sets it to '取消订阅' or '订阅+', and onClick reads it back to choose request
 * 4 or 5. After a successful subscribe or cancel the status is queried again, so the label follows
 * the server.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.Constants;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model.CourseModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Map;

import org.json.JSONObject;

public class CourseInfoAudioActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CourseInfoAudioActivity";
    private TextView title_textView,textview_title;
    private Button button_praise,button_book;

    /**
     * Set from the 'coursemodel_data' extra. It stays null when the extra is missing, and then
     * onCreate leaves every view at its layout default and sends no request.
     */
    private CourseModel courseModel;

    /**
     * Packs the model under the 'coursemodel_data' key, which onCreate reads back with
     * getSerializable.
     */
    public static void actionStart(Context context, CourseModel model){
        Intent intent = new Intent(context,CourseInfoAudioActivity.class);
        intent.putExtra("coursemodel_data",model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_info_audio);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            CourseModel model = (CourseModel) bundle.getSerializable("coursemodel_data");
            if (model != null){
                courseModel = model;
            }
        }


        title_textView = (TextView) findViewById(R.id.title_textView);
        textview_title = (TextView) findViewById(R.id.activity_course_info_audio_title);
        button_praise = (Button) findViewById(R.id.activity_course_info_audio_praise);
        button_book = (Button) findViewById(R.id.activity_course_info_audio_book);
        // Subscribe stays disabled until a status reply (what 2) sets its label, so a click can't
        // act on the placeholder text.
        button_book.setEnabled(false);
        button_praise.setOnClickListener(this);
        button_book.setOnClickListener(this);

        if (courseModel != null){
            if (courseModel.getTitle() != null && !courseModel.getTitle().isEmpty()){
                String title = courseModel.getTitle().trim();
                // A trimmed title of 15 or more characters is cut to its first 14 plus '...'. A
                // 20-character title becomes 17 characters; a 14-character title is shown
                // unchanged. The inner title view always gets the full trimmed title.
                if (title.length() >= 15){
                    title = title.substring(0,14) + "...";
                }
                title_textView.setText(title);
                textview_title.setText(courseModel.getTitle().trim());
            }
            if (courseModel.getCourseGuid() != null && !courseModel.getCourseGuid().isEmpty()) {
                // The praise count comes from the passed model, not the server; the listener
                // raises it locally after a successful praise.
                button_praise.setText("点赞" + courseModel.getPraiseCount());
                button_book.setText("订阅+");
                String courseGuid = courseModel.getCourseGuid().trim();
                httpGetContent(courseGuid);
                // The role is read from the first group relation of the logged-in user. Only the
                // name 'Guest' disables praising. Guests also get no status query, so their
                // subscribe button stays disabled.
                String roleName = XNUserInfo.getInstance().getUserInfo()
                        .getGroupRels().get(0).getRoleName();
                if (roleName.equals("Guest")) {
                    button_praise.setEnabled(false);
                } else {
                    if (!TextUtils.isEmpty(XNUserInfo.getInstance().getUserInfo().getUserGuid())){
                        // The Handler is created on the UI thread in onCreate, so the status query
                        // runs on the main looper 200 ms later, after the content request has been
                        // queued.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                httpGetStatus(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                            }
                        },200);
                    }
                }
            }
        }


    }

    //获取音频url
    private void httpGetContent(String courseGuid){
        // Posts {courseGuid} as a JSON body with what code 1. If building the JSON throws, the
        // exception is only printed and nothing is queued.
        Request<String> request = NoHttp.createStringRequest(Api.url_course_info, RequestMethod.POST);
        try{
            JSONObject parame = new JSONObject();
            parame.put("courseGuid",courseGuid);
            LogUtil.e(TAG,"httpGetContent: parame = " + parame);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this,1,request,noHttpListener,true,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //查询订阅状态
    private void httpGetStatus(String courseGuid,String userGuid){

        // Same pattern with code 2. It runs from onCreate and again after each successful
        // subscribe or cancel, to refresh the button.
        Request<String> request = NoHttp.createStringRequest(Api.url_course_book_status, RequestMethod.POST);
        try{
            JSONObject parame = new JSONObject();
            parame.put("courseGuid",courseGuid);
            parame.put("userGuid",userGuid);
            LogUtil.e(TAG,"httpGetStatus: parame = " + parame);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this,2,request,noHttpListener,true,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //点赞
    private void httpPraise(String targetCode, String targetGuid, String userGuid){
        Request<String> request = NoHttp.createStringRequest(Api.url_praise_add, RequestMethod.POST);
        try{
            JSONObject parame = new JSONObject();
            // The 'targetType' field carries the target code; onClick always passes 'course'.
            parame.put("targetType",targetCode);
            parame.put("targetGuid",targetGuid);
            parame.put("userGuid",userGuid);
            LogUtil.e(TAG,"httpPraise: parame = " + parame);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this,3,request,noHttpListener,true,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //订阅
    private void httpBook(String courseGuid,String userGuid){
        // Requests 4 and 5 send the same {courseGuid, userGuid} body. Only the endpoint and the
        // what code differ.
        Request<String> request = NoHttp.createStringRequest(Api.url_course_book, RequestMethod.POST);
        try{
            JSONObject parame = new JSONObject();
            parame.put("courseGuid",courseGuid);
            parame.put("userGuid",userGuid);
            LogUtil.e(TAG,"httpPraise: parame = " + parame);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this,4,request,noHttpListener,true,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //取消订阅
    private void httpBookCancel(String courseGuid,String userGuid){
        Request<String> request = NoHttp.createStringRequest(Api.url_course_book_cancle, RequestMethod.POST);
        try{
            JSONObject parame = new JSONObject();
            parame.put("courseGuid",courseGuid);
            parame.put("userGuid",userGuid);
            LogUtil.e(TAG,"httpPraise: parame = " + parame);
            request.setDefineRequestBodyForJson(parame);
            NoHttpCallBack.getInstance().add(this,5,request,noHttpListener,true,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * One listener serves all five requests, and each branch checks its own what code. Codes 1 and
     * 2 act only on HTTP 200 and otherwise do nothing. Codes 3 to 5 show a failure toast for any
     * other status. onFailed shows the same generic error toast for every code.
     */
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            Log.e(TAG, "onSucceed: response = " + response);

            //获取音频url
            if (what == 1 && response.responseCode() == 200){
                try {
                    // Expects a body with a 'result' object. getJSONObject throws if it is absent,
                    // and the catch below only prints the exception, so a malformed reply changes
                    // nothing.
                    JSONObject returnObject = new JSONObject(response.get().toString());
                    if (returnObject != null){
                        JSONObject result = returnObject.getJSONObject("result");
                        if (result != null){
                            Gson gson = new Gson();
                            // The returned course's content is only shown in a toast; it is
                            // neither stored in courseModel nor played here.
                            CourseModel model = gson.fromJson(result.toString(),CourseModel.class);
                            if (model.getContent() != null && !model.getContent().isEmpty()){
                                String url = model.getContent();
                                DemoHelper.getInstance().showToast("音频url:" + url);

                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //查询订阅状态
            if (what == 2 && response.responseCode() == 200){
                try {
                    JSONObject returnObject = new JSONObject(response.get().toString());
                    if (returnObject != null){
                        JSONObject result = returnObject.getJSONObject("result");
                        if (result != null){
                            Gson gson = new Gson();
                            // Gson decodes into a raw Map, so 'courseStatus' arrives as a Boolean.
                            // If the key is missing or holds a non-boolean, the cast throws, the
                            // catch prints it, and the subscribe button stays as it was.
                            Map<String ,Object> map = gson.fromJson(result.toString(), Map.class);
                            boolean isBook = (boolean)map.get("courseStatus");
                            if (isBook){
                                // Both branches re-enable the button. The label is what onClick
                                // compares to choose subscribe or cancel, so these exact strings
                                // must match the ones there.
                                button_book.setEnabled(true);
                                button_book.setText("取消订阅");
                            }else{
                                button_book.setEnabled(true);
                                button_book.setText("订阅+");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //点赞
            if (what == 3){
                if (response.responseCode() == 200){
                    // After success, praise is disabled and the count in the shared model is
                    // raised and redrawn. There is no unpraise path on this screen, so the button
                    // stays disabled while the screen lives.
                    button_praise.setEnabled(false);
                    courseModel.setPraiseCount(courseModel.getPraiseCount() + 1);
                    button_praise.setText("点赞" + courseModel.getPraiseCount());
                    DemoHelper.getInstance().showToast("点赞成功");
                    // Sets the static flag in Constants; the shown code only ever sets it to true,
                    // after praise, cancel and in the other screen.
                    Constants.isPraise = true;
                }else{
                    DemoHelper.getInstance().showToast("点赞失败");
                }
            }

            //订阅
            if (what == 4) {
                if (response.responseCode() == 200){
                    // The button is disabled until the re-query below answers; that reply flips
                    // the label and enables it again.
                    button_book.setEnabled(false);
                    DemoHelper.getInstance().showToast("订阅成功");
                    httpGetStatus(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }else{
                    DemoHelper.getInstance().showToast("订阅失败");
                }
            }

            //取消订阅
            if (what == 5) {
                if (response.responseCode() == 200){
                    button_book.setEnabled(false);
                    DemoHelper.getInstance().showToast("取消成功");
                    httpGetStatus(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                    Constants.isPraise = true;
                }else{
                    DemoHelper.getInstance().showToast("取消失败");
                }
            }

        }

        @Override
        public void onFailed(int what, Response response) {
            DemoHelper.getInstance().showToast("请求错误");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_course_info_audio_praise:    //点赞
                // Praise always targets type 'course' with this course's GUID and the logged-in
                // user's GUID.
                httpPraise("course",courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                break;
            case R.id.activity_course_info_audio_book:      //订阅
                // The label decides the action. '订阅+' subscribes, '取消订阅' cancels, and any other
                // text only shows a toast.
                if (button_book.getText().equals("订阅+")){
                    httpBook(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }else if (button_book.getText().equals("取消订阅")){
                    httpBookCancel(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }else{
                    DemoHelper.getInstance().showToast("操作失败");
                }
                break;
        }
    }

}
