/*
 * Shows one event's details, lets the user sign up for it or cancel, and signs them in by scanning
 * a QR code. onCreate renders the ActivityModel from the intent at once, then httpGetContent
 * fetches fresh details, writes them into activityModel, renders again and chains httpUserList
 * and, when the detail status is not 1, httpGetStatus. Only httpGetStatus sets the sign button's
 * label and shows the buttons; onClick reads that label back to choose httpSetStatus or
 * httpCancelStatus, whose callbacks ask for status and the user list again and send the refresh
 * broadcast. The scan button goes through a camera probe or a permission request to
 * CaptureActivity, and onActivityResult passes the scanned text to qiandao.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.ActivityInfoGridViewAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNActInfoHelper;
import com.mivonia.xinpartymember.httpHelper.XNActSignHelper;
import com.mivonia.xinpartymember.httpHelper.XNActStatusHelper;
import com.mivonia.xinpartymember.httpHelper.XNActUserHelper;
import com.mivonia.xinpartymember.model.ActivityModel;
import com.mivonia.xinpartymember.model2.XNActInfoModel;
import com.mivonia.xinpartymember.model2.XNActUserModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNStatusModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.LoadImageHelp;
import com.mivonia.xinpartymember.util.PermissionUtils;
import com.mivonia.xinpartymember.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityInfoActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG=ActivityInfoActivity.class.getSimpleName();

    private WebView webView;
    private TextView title_textview;
    private TextView textview_title;
    private TextView textview_date;
    private TextView textview_address;
    private TextView textView_sign;
    private Button button_sign;
    private ImageView imageview;
    private Button btn_right;
    private GridView gridView;

    /**
     * Enrolled users shown in the grid, one map per user with the keys "userGuid", "coverKey" and
     * "coverUrl"; httpUserList clears it before each refill, and addToDataSource keeps userGuid
     * values unique.
     */
    private ArrayList<Map> dataSource = new ArrayList<>();
    private ActivityInfoGridViewAdapter adapter;
    /**
     * Null when the intent carries no "activitymodel_data" extra, and then onCreate starts no
     * requests; otherwise httpGetContent overwrites its fields in place with the server's details.
     */
    private ActivityModel activityModel;

    /**
     * Passed with every CaptureActivity launch; onActivityResult recognises a scan result by
     * CaptureActivity.RESULT_CODE_QR_SCAN rather than by this value.
     */
    private int REQUEST_CODE = 1;

    /**
     * The model goes in as a Serializable under "activitymodel_data", the key onCreate reads back
     * with getSerializable.
     */
    public static void actionStart(Context context, ActivityModel activity){
        Intent intent = new Intent(context, ActivityInfoActivity.class);
        intent.putExtra("activitymodel_data", activity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ActivityModel activity = (ActivityModel) bundle.getSerializable("activitymodel_data");
            if (activity != null){
                activityModel = activity;
            }
        }

        webView = (WebView) findViewById(R.id.activity_info_webview);
        webView.setBackgroundColor(0);
        title_textview = (TextView) findViewById(R.id.title_textView);
        textview_title = (TextView) findViewById(R.id.activity_info_title);
        textview_date = (TextView) findViewById(R.id.activity_info_date);
        textview_address = (TextView) findViewById(R.id.activity_info_address);
        textView_sign = (TextView) findViewById(R.id.activity_info_tx_sign_num);

        button_sign = (Button) findViewById(R.id.activity_info_btn_sign);
        button_sign.setOnClickListener(this);
        button_sign.setEnabled(false);

        btn_right = (Button) findViewById(R.id.title_btn_edit);
        btn_right.setText("扫码签到");
        btn_right.setOnClickListener(this);

        imageview = (ImageView) findViewById(R.id.activity_info_imageview1);
        gridView = (GridView)findViewById(R.id.activity_info_gridview);

        // Both buttons stay hidden until httpGetStatus answers, and that request is made only when
        // the detail status is not 1. An event whose status is 1 therefore never shows them.
        button_sign.setVisibility(View.INVISIBLE);
        btn_right.setVisibility(View.INVISIBLE);

        if (activityModel != null) {
            setUpBase(activityModel);
            // setUpBase runs again when the details arrive; the user list is asked after that, so
            // the details can't reset the count it writes.
            httpGetContent(activityModel.getActivityGuid());
            button_sign.setEnabled(false);
        }
    }

    /**
     * Fills the cover, titles, date, address, count and body from the model, and is called twice:
     * first with the intent's model, then with the fetched details. A null or empty cover, title
     * or address, or a null start or stop date, leaves what the views already show.
     */
    private void setUpBase(ActivityModel model) {
        if (model.getCoverUrl() != null
                && !model.getCoverUrl().isEmpty()) {
            LoadImageHelp.loadImageWith(this, model.getCoverUrl(), imageview, false, R.mipmap.icon2);
        }
        if (model.getTitle() != null
                && !model.getTitle().isEmpty()) {
            String title = model.getTitle().trim();
            // The header gets a short form: a 20-character title becomes its first 14 characters
            // plus "...", 17 in all, while the body view gets the whole trimmed title.
            if (title.length() >= 15){
                title = title.substring(0, 14) + "...";
            }
            textview_title.setText(model.getTitle().trim());
            title_textview.setText(title);
        }
        if (model.getStartDate() != null && model.getStopDate() != null){
            textview_date.setText("时间:" + model.getStartDate().trim() + "--" + model.getStopDate().trim());
        }
        if (model.getAddress() != null
                && !model.getAddress().isEmpty()) {
            textview_address.setText("地点:" + model.getAddress().trim());
        }
        // Each call resets the enrolled figure to 0; only httpUserList's callback writes the real
        // count.
        textView_sign.setText("报名人数:(0/" + model.getCapacity() + ")");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setSaveEnabled(true);
        // The content goes in as HTML text with no base URL, with JavaScript enabled before the
        // load.
        webView.loadDataWithBaseURL(null, model.getContent(), "text/html", "UTF-8", null);
    }

    /**
     * Lays the grid out as a single row, one column per user, with the grid as wide as all its
     * columns together. With 3 users at density 2.0 the grid is 3 × 104 × 2 = 624 px wide and each
     * column is 100 × 2 = 200 px.
     */
    private void setGridView(){
        int size = dataSource.size();
        int length = 100;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int)(size * (length + 4) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        // This spacing is in raw pixels, while the column width and the 4-unit allowance per
        // column are scaled by density.
        gridView.setHorizontalSpacing(5);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);
        // A new adapter is built on every call over the same dataSource list.
        adapter = new ActivityInfoGridViewAdapter(getApplicationContext(), dataSource);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_btn_edit:
                //qiandao
                if (isCameraCanUse()){
                    startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE);
                }else {
                    showCamera();
                }
                break;
            case R.id.activity_info_btn_sign:
                //报名/取消
                String status = button_sign.getText().toString().trim();
                if (status.equals("我要报名")){
                    httpSetStatus(activityModel.getActivityGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }else if (status.equals("取消报名")){
                    httpCancelStatus(activityModel.getActivityGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Probes the default camera by opening it and releasing it at once. Any exception from open
     * makes the result false, and a null return without an exception still counts as usable.
     */
    public static boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        }catch (Exception e){
            canUse = false;
        }
        if (canUse && mCamera != null){
            mCamera.release();
        }
        return canUse;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text arrives under "qr_scan_result" and is sent as the sign-in key.
        if (resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {
            Bundle bundle = data.getExtras();
            String qiandaokey = bundle.getString("qr_scan_result");
            qiandao(qiandaokey);
        }
    }

    /**
     * Requests the event's details; a null model leaves the screen as onCreate drew it.
     */
    private void httpGetContent(String activityid) {
        XNActInfoHelper helper = new XNActInfoHelper();
        helper.getInfo(this, activityid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    XNActInfoModel resultModel = (XNActInfoModel) model;
                    activityModel.setAddress(resultModel.getAddress());
                    activityModel.setCapacity(resultModel.getCapacity());
                    activityModel.setContent(resultModel.getContent());
                    activityModel.setTitle(resultModel.getName());
                    activityModel.setStatus(resultModel.getStatus());
                    activityModel.setStartDate(resultModel.getStartDate());
                    activityModel.setStopDate(resultModel.getStopDate());
                    // The create date is filled from the start date as well.
                    activityModel.setCreateDate(resultModel.getStartDate());
                    activityModel.setCoverKey(resultModel.getCoverKey());
                    activityModel.setCoverUrl(resultModel.getCoverUrl());
                    // Renders again with the fetched values, then asks for the user list; the
                    // user's status is asked only when the detail status is not 1.
                    setUpBase(activityModel);
                    httpUserList(activityModel.getActivityGuid());
                    if(resultModel.getStatus() != 1){
                        httpGetStatus(activityModel.getActivityGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                    }
                }
            }
        });
    }

    /**
     * Sets the sign button from the user's enrollment. Status 1 gives "取消报名" and also shows the
     * scan button; any other value gives "我要报名" and hides it. Both cases make the sign button
     * visible and enabled, and a null model leaves both buttons as they were.
     */
    private void httpGetStatus(final String activityid, String userid){
        XNActStatusHelper helper = new XNActStatusHelper();
        helper.status(this, userid, activityid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    XNStatusModel statusModel = (XNStatusModel)model;
                    if (statusModel.getStatus() == 1) {
                        button_sign.setEnabled(true);
                        button_sign.setText("取消报名");
                        button_sign.setTextColor(getResources().getColor(R.color.white));
                        button_sign.setVisibility(View.VISIBLE);
                        btn_right.setVisibility(View.VISIBLE);
                    } else {
                        button_sign.setEnabled(true);
                        button_sign.setText("我要报名");
                        button_sign.setTextColor(getResources().getColor(R.color.white));
                        button_sign.setVisibility(View.VISIBLE);
                        btn_right.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void httpUserList(String activityid) {
        XNActUserHelper helper = new XNActUserHelper();
        // Calls the helper with 1, 10 and false. The label then shows getCount from the response,
        // not the number of entries kept in dataSource, and a null model or null list leaves the
        // grid and count unchanged.
        helper.getData(this, activityid, 1, 10, false, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    XNActUserModel resultModel = (XNActUserModel) model;
                    if (resultModel.getLists() != null) {
                        dataSource.clear();
                        for (int i = 0; i < resultModel.getLists().size(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("userGuid", resultModel.getLists().get(i).getUserGuid());
                            map.put("coverKey", resultModel.getLists().get(i).getCoverKey());
                            map.put("coverUrl", resultModel.getLists().get(i).getCoverUrl());
                            addToDataSource(map);
                        }
                        textView_sign.setText("报名人数:(" + resultModel.getCount() + "/" + activityModel.getCapacity() + ")");
                        setGridView();
                    }
                }
            }
        });
    }

    /**
     * Enrolls the user. On success it asks for the status and user list again, so the button label
     * and count follow the server, and then sends the refresh broadcast.
     */
    private void httpSetStatus(final String activityid, String userid){
        XNActStatusHelper helper = new XNActStatusHelper();
        helper.add(this, userid, activityid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    httpGetStatus(activityModel.getActivityGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                    httpUserList(activityModel.getActivityGuid());
                    senMyBroadcast();
                }
            }
        });
    }

    /**
     * Removes the enrollment, then makes the same follow-up requests and sends the same broadcast
     * as httpSetStatus.
     */
    private void httpCancelStatus(final String activityid, String userid){
        XNActStatusHelper helper = new XNActStatusHelper();
        helper.delete(this, userid, activityid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    httpGetStatus(activityModel.getActivityGuid(), XNUserInfo.getInstance().getUserInfo().getUserGuid());
                    httpUserList(activityModel.getActivityGuid());
                    senMyBroadcast();
                }
            }
        });
    }

    /**
     * Sends the scanned key with the current user's guid. On success it broadcasts the refresh and
     * shows "签到成功"; on a null model it does nothing.
     */
    private void qiandao(String qiandaokey){
        XNActSignHelper helper = new XNActSignHelper();
        helper.sign(this, XNUserInfo.getInstance().getUserInfo().getUserGuid(), qiandaokey, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null){
                    senMyBroadcast();
                    DemoHelper.getInstance().showToast("签到成功");
                }
            }
        });
    }

    /**
     * Adds map unless an entry with the same userGuid is already listed, and a map whose userGuid
     * is null is always added. For example, with "a" and "b" listed, a second "a" is dropped and
     * "c" is appended.
     */
    private void addToDataSource(Map map){
        boolean isExit = false;
        for (Map mapIndex : dataSource){
            String guid = (String)map.get("userGuid");
            if (guid != null){
                if (guid.equals((String)mapIndex.get("userGuid"))){
                    isExit = true;
                }
            }
        }
        if (!isExit){
            dataSource.add(map);
        }
    }

    /**
     * runOnUiThread makes the send happen on the main thread, whatever thread the calling callback
     * runs on.
     */
    private void senMyBroadcast(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("BROADCAST_ACTION_REFRESH");
                sendBroadcast(intent);
            }
        });
    }

    public void showCamera(){
        PermissionUtils.requestPermission(this, PermissionUtils.CODE_CAMERA, mPermissionGrant);
    }
    /**
     * Starts the scanner with REQUEST_CODE when PermissionUtils reports the camera permission
     * granted; other request codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case PermissionUtils.CODE_CAMERA:
                    startActivityForResult(new Intent(ActivityInfoActivity.this, CaptureActivity.class), REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hands the system's answer to PermissionUtils with the same listener, so a grant given in the
     * dialog also starts the scanner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }
}
