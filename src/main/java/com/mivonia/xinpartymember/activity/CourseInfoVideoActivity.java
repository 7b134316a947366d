/*
 * Plays a course video and lets the user toggle a praise and a subscription for that course.
 * onCreate reads the CourseModel passed by actionStart and sets up both rows disabled. When the
 * model has a non-empty GUID, it then starts three requests: one fetches the video URI, one the
 * subscription status and one the praise status. Each status callback enables its row and picks
 * the icon and label. onClick reads that label ("+" or empty) to choose between adding and
 * removing. Successful add or remove callbacks redraw the row, keep the model's praise count in
 * step and set the static Constants.isPraise flag.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivonia.xinpartymember.Constants;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNCourseBookHelper;
import com.mivonia.xinpartymember.httpHelper.XNCourseInfoHelper;
import com.mivonia.xinpartymember.httpHelper.XNPraiseHelper;
import com.mivonia.xinpartymember.model.CourseModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNCourseInfoModel;
import com.mivonia.xinpartymember.model2.XNStatusModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.LogUtil;

public class CourseInfoVideoActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "CourseInfoVideoActivity";

    /**
     * Course passed in by the caller; it stays null if the extra is missing, and then no title is
     * shown and no request is made.
     */
    private CourseModel courseModel;
    private TextView textview_title;
    private VideoView videoView;
    private LinearLayout ly_praise,ly_subscrip;
    private ImageView imageView_praise,imageView_subscrip;
    private TextView textView_praise,textView_subscrip;
    private TextView title_textView;

    //启动方法
    public static void actionStart(Context context , CourseModel courseModel){
        // The model travels under the key "coursemodel_data", which onCreate reads back with
        // getSerializable, so CourseModel must be Serializable.
        Intent intent = new Intent(context,CourseInfoVideoActivity.class);
        intent.putExtra("coursemodel_data",courseModel);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_info_video);

        // The key must match the one used in actionStart; a missing bundle or entry leaves
        // courseModel null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            CourseModel  model = (CourseModel) bundle.getSerializable("coursemodel_data");
            if (model != null){
                this.courseModel = model;
            }
        }

        // title_textView is the header bar title and gets a shortened text, while textview_title
        // is the in-page title and gets the full text.
        title_textView = findViewById(R.id.title_textView);
        textview_title = findViewById(R.id.activity_course_info_video_title);

        //设置点赞订阅事件
        setupPraiseAndSubscrip();
        //播放器
        videoView = findViewById(R.id.activity_course_info_video_videoview);

        //显示控制方条
        MediaController mc = new MediaController(this);
        // The controller is attached to the VideoView so the user gets play, pause and seek
        // controls once playback starts.
        mc.setVisibility(View.VISIBLE);
        //videoview绑定控制条
        videoView.setMediaController(mc);

        // The info listener can only be set on the MediaPlayer, which is first available here in
        // onPrepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                //开始渲染画面后，设置背景为透明
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The view keeps its background until the first video frame is actually
                        // drawn, and only then is it made transparent.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Returning true marks every info event as handled, not just the
                        // rendering-start one.
                        return true;
                    }
                });
            }
        });

        //显示标题
        if (courseModel !=null){
            if (courseModel.getTitle() != null && !courseModel.getTitle().isEmpty()){
                String title = courseModel.getTitle().trim();
                // Titles of 15 or more characters keep their first 14 and gain "..."; a
                // 20-character title becomes 14 + 3 = 17 characters, and a 14-character title is
                // shown whole.
                if (title.length() >= 15){
                    title = title.substring(0,14) + "...";
                }
                title_textView.setText(title);
                textview_title.setText(courseModel.getTitle().trim());
            }

            //请求网络数据
            if (courseModel.getCourseGuid() != null && !courseModel.getCourseGuid().isEmpty()){
                String courseGuid = courseModel.getCourseGuid().trim();
                // The three requests run independently, so their callbacks may arrive in any
                // order; the rows stay disabled until their own status reply comes back.
                httpGetContent();   //请求内容
                // The user GUID comes from the XNUserInfo singleton, so getUserInfo() must already
                // hold the logged-in user here and in every click handler.
                httpBookStatus(courseGuid, XNUserInfo.getInstance().getUserInfo().getUserGuid());//请求订阅状态， 订阅状态和点赞状态是不一样的
                httpPraiseStatus(courseGuid,XNUserInfo.getInstance().getUserInfo().getUserGuid());//请求点赞状态
            }
        }

    }

    //获取内容
    private void httpGetContent(){
        XNCourseInfoHelper courseInfoHelper = new XNCourseInfoHelper();
        // This call passes the untrimmed GUID straight from the model, while the two status calls
        // receive the trimmed copy.
        courseInfoHelper.getInfo(this, courseModel.getCourseGuid(), new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null){
                    XNCourseInfoModel infoModel = (XNCourseInfoModel)baseModel;
                    // The content field carries the video address; a null or empty value leaves
                    // the player idle with no message.
                    if (infoModel.getContent() != null && !infoModel.getContent().isEmpty()){
                        LogUtil.e(TAG,infoModel.getContent());
                        //设置课程视频
                        videoView.setVideoURI(Uri.parse(infoModel.getContent()));
                        videoView.start();  //设置完地址，开始播放
                    }
                }
            }
        });
    }

    //设置点赞订阅
    private void setupPraiseAndSubscrip(){
        ly_praise          = findViewById(R.id.activity_course_info_video_ly_praise);
        imageView_praise   = findViewById(R.id.activity_course_info_video_img_praise);
        textView_praise    = findViewById(R.id.activity_course_info_video_tv_praise);

        ly_praise.setOnClickListener(this);

        // Starting disabled stops clicks before the server has said whether the course is already
        // praised.
        setPraiseighlight(false,false); //设置点赞状态为false,不可点击

        ly_subscrip          = findViewById(R.id.activity_course_info_video_ly_subscrip);
        imageView_subscrip   = findViewById(R.id.activity_course_info_video_img_subscrip);
        textView_subscrip    = findViewById(R.id.activity_course_info_video_tv_subscrip);

        ly_subscrip.setOnClickListener(this);

        setSubscripHighligsh(false,false);
    }


    //获取点赞状态
    private void httpPraiseStatus(String courseGuid ,String userGuid){
        XNPraiseHelper helper = new XNPraiseHelper();
        // Praise requests carry the target type "course"; the subscription helper takes no such
        // type.
        helper.status(this, userGuid, courseGuid, "course", new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null){
                    XNStatusModel statusModel = (XNStatusModel) baseModel;
                    // Status 1 shows the highlighted icon with an empty label, so the next click
                    // deletes; any other status shows "+", so the next click adds. A null reply
                    // counts as an error and leaves the row disabled.
                    if (statusModel.getStatus() == 1){ //点赞状态为1，设置为true，然后可以点击，点击了是取消点赞状态
                        setPraiseighlight(true,true);
                    }else { //点赞状态为0，设置为false，可以点击，点击了是加点赞状态
                        setPraiseighlight(false,true);
                    }
                }else {
                    //若发生错误，设置点赞按钮不可用
                    setPraiseighlight(false,false);
                }
            }
        });
    }

    //设置点赞状态
    private void setPraiseighlight(boolean flag ,boolean canUse){
        // The label text doubles as the state that onClick reads: "" means praised and "+" means
        // not praised. Keep these strings in step with the checks in onClick.
        if (flag){  //高亮
            imageView_praise.setImageDrawable(getResources().getDrawable(R.mipmap.p2_idol_in));
            textView_praise.setText("");

        }else {     //非高亮  默认
            imageView_praise.setImageDrawable(getResources().getDrawable(R.mipmap.p2_idol_out));
            textView_praise.setText("+");
        }
        ly_praise.setEnabled(canUse);
    }


    //设置订阅状态
    private void setSubscripHighligsh(boolean flag ,boolean canUse){
        if (flag){
            imageView_subscrip.setImageDrawable(getResources().getDrawable(R.mipmap.p2_love));
            textView_subscrip.setText("");
        }else {
            imageView_subscrip.setImageDrawable(getResources().getDrawable(R.mipmap.p2_love_out));
            textView_subscrip.setText("+");
        }
        ly_subscrip.setEnabled(canUse); //设置是否可用
    }



    //点赞
    private void httpPraiseAdd(String courseGuid , String userGuid){
        XNPraiseHelper helper = new XNPraiseHelper();
        helper.add(this, userGuid, courseGuid, "course", new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null){
                    // The row is redrawn only after the server confirms, so a failed request
                    // leaves the old state and shows a toast.
                    setPraiseighlight(true,true);
                    courseModel.setPraiseCount(courseModel.getPraiseCount() + 1);
                    // The static flag is set after every successful praise or subscription change,
                    // whichever direction it goes.
                    Constants.isPraise = true;
                }else {
                    DemoHelper.getInstance().showToast("点赞失败");
                }
            }
        });
    }

    //取消点赞
    private void httpPraiseDelete(String courseGuid , String userGuid){
        XNPraiseHelper helper = new XNPraiseHelper();
        helper.delete(this, userGuid, courseGuid, "course", new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null){
                    setPraiseighlight(false,true);
                    // The count is decremented locally only after a successful delete, mirroring
                    // the increment in httpPraiseAdd.
                    courseModel.setPraiseCount(courseModel.getPraiseCount() - 1);
                    Constants.isPraise = true;
                }else {
                    DemoHelper.getInstance().showToast("取消失败");
                }
            }
        });
    }

    //获取订阅状态
    private void httpBookStatus(String courseGuid , String userGuid){
        XNCourseBookHelper helper = new XNCourseBookHelper();
        helper.status(this, userGuid, courseGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null){
                    XNStatusModel statusModel = (XNStatusModel) baseModel;
                    // Same rule as the praise status: 1 means subscribed and highlighted, any
                    // other value shows "+", and a null reply disables the row.
                    if (statusModel.getStatus() == 1){
                        setSubscripHighligsh(true,true);
                    }else {
                        setSubscripHighligsh(false,true);
                    }
                }else {
                    //若发生错误，则订阅按钮不可用
                    setSubscripHighligsh(false,false);
                }
            }
        });
    }

    //订阅
    private void httpBook(String courseGuid , String userGuid){
        XNCourseBookHelper helper = new XNCourseBookHelper();
        helper.add(this, userGuid, courseGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null){
                    setSubscripHighligsh(true,true);
                    Constants.isPraise = true;
                }else {
                    DemoHelper.getInstance().showToast("订阅失败");
                }
            }
        });
    }

    //取消订阅
    private void httpBookCancel(String courseGuid , String userGuid){
        XNCourseBookHelper helper = new XNCourseBookHelper();
        helper.delete(this, userGuid, courseGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                if (baseModel != null){
                    setSubscripHighligsh(false,true);
                    Constants.isPraise = true;
                }else {
                    DemoHelper.getInstance().showToast("取消失败");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_course_info_video_ly_praise:
                // Praise tests endsWith("+") and subscription tests startsWith("+"); because the
                // label is exactly "+" or "", both behave the same.
                if (textView_praise.getText().toString().endsWith("+")){
                    httpPraiseAdd(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }else if (textView_praise.getText().toString().startsWith("")){
                    httpPraiseDelete(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }
                break;
            case R.id.activity_course_info_video_ly_subscrip:
                // A "+" label means not subscribed, so the click subscribes; any other label
                // cancels the subscription.
                if (textView_subscrip.getText().toString().startsWith("+")){
                    httpBook(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }else if (textView_subscrip.getText().toString().startsWith("")){
                    httpBookCancel(courseModel.getCourseGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }
                break;
        }

    }
}
