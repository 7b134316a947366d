/*
 * Shows a text course passed in by intent. The titles and the HTML body come straight from the
 * CourseModel, with the body rendered in a WebView. Praise and subscription state come from
 * XNPraiseHelper and XNCourseBookHelper. Each state lives in a bottom-bar item whose label is '+'
 * when not set and empty when set, and setPraiseighlight and setSubscripHighligsh are the only
 * writers of that label, icon and enabled flag. onCreate first draws both items unset and
 * disabled; the status callbacks then enable them, and onClick reads the label back to choose add
 * or remove.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.xinpartymember.Constants;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNCourseBookHelper;
import com.mivonia.xinpartymember.httpHelper.XNPraiseHelper;
import com.mivonia.xinpartymember.model.CourseModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNStatusModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;

public class CourseInfoTextActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CourseInfoTextActivity";
    private TextView title_textView,textview_title;
    private WebView webView;

    private LinearLayout ly_praise,ly_subscrip;
    private ImageView imageView_praise,imageView_subscrip;
    private TextView textView_praise,textView_subscrip;

    /**
     * Set from the 'coursemodel_data' extra. It stays null when the extra is absent, and then
     * onCreate fills nothing and sends no status request.
     */
    private CourseModel courseModel;

    public static void actionStart(Context context, CourseModel model){
        Intent intent = new Intent(context, CourseInfoTextActivity.class);
        intent.putExtra("coursemodel_data",model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_info_text);

        // 获取传递的值
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            CourseModel model = (CourseModel) bundle.getSerializable("coursemodel_data");
            if (model != null){
                courseModel = model;
            }
        }

        webView = (WebView) findViewById(R.id.activity_course_info_text_webview);
        webView.setBackgroundColor(0); //透明背景
        title_textView = (TextView) findViewById(R.id.title_textView);
        textview_title = (TextView) findViewById(R.id.activity_course_info_text_title);

        // Must run before the status requests start, because their callbacks write to the views
        // this method binds.
        setupPraiseAndSubscrip();

        // 赋值
        if (courseModel != null){
            if (courseModel.getTitle() != null && !courseModel.getTitle().isEmpty()){
                String title = courseModel.getTitle().trim();
                // Same cut as the audio screen: a trimmed title of 15 or more characters becomes
                // its first 14 plus '...'. For example, a 16-character title becomes 17
                // characters.
                if (title.length() >= 15){
                    title = title.substring(0,14) + "...";
                }
                title_textView.setText(title);
                textview_title.setText(courseModel.getTitle().trim());
            }

            if (courseModel.getCourseGuid() != null && !courseModel.getCourseGuid().isEmpty()){
                // The trimmed GUID goes to both status queries; onClick later sends the untrimmed
                // getCourseGuid().
                String courseGuid = courseModel.getCourseGuid().trim();

                // Makes no network request; it only loads the content already held by the model.
                httpGetContent();

                //获取订阅状态
                httpBookStatus(courseGuid, XNUserInfo.getInstance().getUserInfo().getUserGuid());
                //获取点赞状态
                httpPraiseStatus(courseGuid, XNUserInfo.getInstance().getUserInfo().getUserGuid());
            }

        }

    }

    //底部init
    private void setupPraiseAndSubscrip() {
        ly_praise = (LinearLayout) findViewById(R.id.activity_course_info_text_ly_praise);
        imageView_praise = (ImageView) findViewById(R.id.activity_course_info_text_img_praise);
        textView_praise = (TextView) findViewById(R.id.activity_course_info_text_tv_praise);
        ly_praise.setOnClickListener(this);
        // Both items start unset and disabled, so a click can't act before a status reply sets the
        // real state.
        setPraiseighlight(false,false);
        ly_subscrip = (LinearLayout) findViewById(R.id.activity_course_info_text_ly_subscrip);
        imageView_subscrip = (ImageView) findViewById(R.id.activity_course_info_text_img_subscrip);
        textView_subscrip = (TextView) findViewById(R.id.activity_course_info_text_tv_subscrip);
        ly_subscrip.setOnClickListener(this);
        setSubscripHighligsh(false,false);
    }





    private void httpGetContent(){
        // When content is null or empty nothing is loaded and the WebView stays blank. JavaScript
        // is enabled for the loaded HTML.
        if (courseModel.getContent() != null && !courseModel.getContent().isEmpty()) {
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            webView.setSaveEnabled(true);
            // Loaded as UTF-8 text, not as a url's data, so '%', '#' and Chinese show as written.
            webView.loadDataWithBaseURL(null, courseModel.getContent(), "text/html", "UTF-8", null);
        }
    }

    //点赞状态,如果返回 1 说明点赞过,为 0 则说明未点赞
    private void httpPraiseStatus(String courseGuid,String userGuid){
        new XNPraiseHelper().status(this, userGuid, courseGuid, "course", new HttpCallBack() {
            @Override
            public void result(XNBaseModel result) {
                // A null result leaves the item unset and disabled. Any non-null result is cast to
                // XNStatusModel, and only status 1 counts as praised.
                if (result != null){
                    XNStatusModel model = (XNStatusModel) result;
                    if (model.getStatus() == 1){
                        setPraiseighlight(true,true);
                    }else{
                        setPraiseighlight(false,true);
                    }
                }else{
                    setPraiseighlight(false,false);
                }
            }
        });
    }
    //page_bottom点赞按钮样式
    private void setPraiseighlight(boolean ishighlight,boolean use){
        if (ishighlight){   //已点赞
            imageView_praise.setImageDrawable(getResources().getDrawable(R.mipmap.p2_idol_in));
            textView_praise.setText("");
        }else{              //未点赞
            imageView_praise.setImageDrawable(getResources().getDrawable(R.mipmap.p2_idol_out));
            textView_praise.setText("+");
        }
        ly_praise.setEnabled(use);
    }
    //page_bottom添加订阅按钮样式
    private void setSubscripHighligsh(boolean ishighlight, boolean use){
        if (ishighlight){   //已订阅
            imageView_subscrip.setImageDrawable(getResources().getDrawable(R.mipmap.p2_love));
            textView_subscrip.setText("");
        }else{              //未订阅
            imageView_subscrip.setImageDrawable(getResources().getDrawable(R.mipmap.p2_love_out));
            textView_subscrip.setText("+");
        }
        ly_subscrip.setEnabled(use);
    }
    //添加点赞
    private void httpPraiseAdd(String guid,String userGuid){
        new XNPraiseHelper().add(this, userGuid, guid, "course", new HttpCallBack() {
            @Override
            public void result(XNBaseModel result) {
                // Any non-null result counts as success. The count changes only in the model; no
                // view on this screen shows it.
                if (result != null){
                    setPraiseighlight(true,true);
                    courseModel.setPraiseCount(courseModel.getPraiseCount() + 1);
                    Constants.isPraise = true;
                }else{
                    DemoHelper.getInstance().showToast("点赞失败");
                }
            }
        });
    }
    //取消点赞
    private void httpPraiseDelete(String guid,String userGuid){
        new XNPraiseHelper().delete(this, userGuid, guid, "course", new HttpCallBack() {
            @Override
            public void result(XNBaseModel result) {
                if (result != null){
                    setPraiseighlight(false,true);
                    // The decrement mirrors the add, so an add followed by a remove leaves the
                    // count where it started.
                    courseModel.setPraiseCount(courseModel.getPraiseCount() - 1);
                    Constants.isPraise = true;
                }else{
                    DemoHelper.getInstance().showToast("取消失败");
                }
            }
        });
    }

    //订阅状态,如果返回 1 说明订阅过,为 0 则说明未订阅
    private void httpBookStatus(String courseGuid,String userGuid){
        new XNCourseBookHelper().status(this, userGuid, courseGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel result) {
                if (result != null){
                    XNStatusModel model = (XNStatusModel) result;
                    if (model.getStatus() == 1){    //已订阅
                        setSubscripHighligsh(true,true);
                    }else{                          //未订阅
                        setSubscripHighligsh(false,true);
                    }
                }else{
                    setSubscripHighligsh(false,false);
                }
            }
        });
    }


    //订阅
    private void httpBook(String courseGuid, String userGuid) {
        // After success the item stays enabled so the user can toggle back. On failure only a
        // toast appears and the item keeps its current state.
        new XNCourseBookHelper().add(this, userGuid, courseGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel result) {
                if (result != null){
                    setSubscripHighligsh(true,true);
                    Constants.isPraise = true;
                }else{
                    DemoHelper.getInstance().showToast("订阅失败");
                }
            }
        });
    }

    //取消订阅
    private void httpBookCancel(String courseGuid, String userGuid) {
        new XNCourseBookHelper().delete(this, userGuid, courseGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel result) {
                if (result != null){
                    setSubscripHighligsh(false,true);
                    Constants.isPraise = true;
                }else{
                    DemoHelper.getInstance().showToast("取消失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_course_info_text_ly_praise:
                // Praise tests endsWith and subscribe tests startsWith, but with labels of only
                // '+' or '' both mean the label is '+'. Any other label takes the remove branch,
                // because every string starts with the empty prefix.
                if (textView_praise.getText().toString().endsWith("+")){            //未点赞
                    httpPraiseAdd(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }else if (textView_praise.getText().toString().startsWith("")){     //已点赞
                    httpPraiseDelete(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }
                break;
            case R.id.activity_course_info_text_ly_subscrip:
                if (textView_subscrip.getText().toString().startsWith("+")){            //未订阅
                    httpBook(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }else if (textView_subscrip.getText().toString().startsWith("")){      //已订阅
                    httpBookCancel(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }
                break;
        }
    }


}
