/*
 * Shows one party activity, passed in as a serializable ActivityModel extra. The header fields are
 * filled from that model right away. Two POST requests then go through NoHttpCallBack and share
 * noHttpListener, which tells them apart by the what code. Code 1 fetches the full record,
 * refreshes the header and loads its HTML content into the WebView. Code 2 fetches the
 * participants, removes repeats by userGuid into dataSource, and lays them out in a one-row
 * GridView sized to fit them all.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.ActivityInfoGridViewAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model.ActivityModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.LoadImageHelp;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyActivityInfoActivity extends BaseActivity {

    private static final String TAG = "PartyActivityInfoActivity";

    /**
     * ActivityModel has to be Serializable, because onCreate reads it back with getSerializable
     * under the same key.
     */
    public static void actionStart(Context context, ActivityModel model) {
        Intent intent = new Intent(context, PartyActivityInfoActivity.class);
        intent.putExtra("activitymodel_data", model);
        context.startActivity(intent);
    }

    private WebView webView;
    private TextView title_textview, textview_title, textview_date, textview_address, textView_sign;
    private ImageView imageview;
    private ActivityModel activityModel;
    private GridView gridView;
    private ActivityInfoGridViewAdapter adapter;
    /**
     * Holds one raw Gson map per participant. It is rebuilt on every participant response.
     */
    private ArrayList<Map> dataSource = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_info);

        Bundle bundle = getIntent().getExtras();
        // If the extra is missing, activityModel stays null and onCreate issues no requests, so
        // the screen keeps its layout defaults.
        if (bundle != null) {
            ActivityModel model = (ActivityModel) bundle.getSerializable("activitymodel_data");
            if (model!=null) {
                this.activityModel = model;
            }
        }

        webView = (WebView)findViewById(R.id.activity_party_info_webview);
        // Color 0 makes the WebView background fully transparent.
        webView.setBackgroundColor(0);

        title_textview = (TextView)findViewById(R.id.title_textView);
        textview_title = (TextView)findViewById(R.id.activity_party_info_title);
        textview_date = (TextView)findViewById(R.id.activity_party_info_date);
        textview_address = (TextView)findViewById(R.id.activity_party_info_address);
        textView_sign = (TextView)findViewById(R.id.activity_party_info_tx_sign_num);
        imageview = (ImageView)findViewById(R.id.activity_party_info_imageview1);

        gridView = (GridView)findViewById(R.id.activity_party_info_gridview);

        if (activityModel != null) {
            setUpBase(activityModel);
            httpGetContent(activityModel.getActivityGuid());

            // 缓冲一下
            Handler handler = new Handler();
            // The participant request is posted 200 ms after the content request. The Handler is
            // created on the main thread in onCreate, so the request is queued from that thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    httpUserList(
                            activityModel.getActivityGuid()
                    );
                }
            }, 200);

        }
    }

    /**
     * Runs once with the passed model and again with the server's model when that has content.
     * Text fields are only overwritten when the new value is present, so a field missing from the
     * second model keeps its first value. The sign count is reset to 0 on every call, so the
     * participant count survives only if the list response is handled after the last call.
     */
    private void setUpBase(ActivityModel model){
        if (model.getCoverUrl()!=null && !model.getCoverUrl().isEmpty()) {
            LoadImageHelp.loadImageWith(this, model.getCoverUrl(), imageview, false, R.mipmap.icon2);
        }
        if (model.getTitle()!=null && !model.getTitle().isEmpty()) {
            String title = model.getTitle().trim();
            // The toolbar title is cut to 14 characters plus "..." once it reaches 15 characters;
            // a 20-character title becomes 17 characters. The body text still gets the full
            // trimmed title.
            if (title.length() >= 15) {
                title = title.substring(0,14) + "...";
            }
            textview_title.setText(model.getTitle().trim());
            title_textview.setText(title);
        }
        // Dates only need to be non-null, so empty strings still produce the label with blank
        // ends.
        if (model.getStartDate()!=null && model.getStopDate()!=null) {
            textview_date.setText("时间:" + model.getStartDate().trim() + "--" + model.getStopDate().trim());
        }
        if (model.getAddress()!=null && !model.getAddress().isEmpty()) {
            textview_address.setText("地点:" + model.getAddress().trim());
        }

        textView_sign.setText("参会人数:(0)");
    }

    /**
     * Builds a single row with one column per participant, so the row scrolls sideways inside its
     * container instead of wrapping. The width is size*(100+4) dp converted to pixels. For
     * example, 5 participants at density 3 give 5*104*3 = 1560 px, with each column 300 px wide.
     * The 5 px horizontal spacing is not scaled by density.
     */
    private void setGridView(){
        int size = dataSource.size();
        int gridviewWidth = 0;
        int itemWidth =  100;
        int horizontalSpacing = 5;
        int stretchMode = GridView.NO_STRETCH;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density  = dm.density;

        gridviewWidth = (int) (size*(itemWidth + 4) * density);
        itemWidth = (int) (itemWidth * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setStretchMode(stretchMode);
        gridView.setNumColumns(size);

        // A new adapter is created on every response. It uses the application context.
        adapter = new ActivityInfoGridViewAdapter(getApplicationContext(), dataSource);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void httpGetContent(String activityGuid) {
        Request request = NoHttp.createStringRequest(Api.url_party_activity_info, RequestMethod.POST);
        try {
            JSONObject json = new JSONObject();
            json.put("partyActivityGuid", activityGuid);
            LogUtil.e(TAG, "httpGetContent: parame = "+json);

            request.setDefineRequestBodyForJson(json);

            // The what code 1 is what sends this response to the content branch of noHttpListener.
            NoHttpCallBack.getInstance().add(this, 1, request, noHttpListener,true,true);

        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求失败");
            e.printStackTrace();
        }
    }

    private void httpUserList(String activityGuid) {
        Request request = NoHttp.createStringRequest(Api.url_party_activity_user_list, RequestMethod.POST);
        try {
            JSONObject json = new JSONObject();
            json.put("partyActivityGuid", activityGuid);
            json.put("pageIndex", 1);
            // A single page of up to 1000 entries asks for all participants in one call. Any
            // participants beyond that are never fetched.
            json.put("pageSize", 1000);
            LogUtil.e(TAG, "httpPraise: parame = "+json);

            request.setDefineRequestBodyForJson(json);

            NoHttpCallBack.getInstance().add(this, 2, request, noHttpListener,true,true);

        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求失败");
            e.printStackTrace();
        }
    }

    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {

            LogUtil.e(TAG, "onSucceed: response = "+response);
            if (what == 1) {
                // responseCode is the HTTP status, so a 200 with malformed JSON falls into the
                // catch and shows the parse-failure toast.
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        if (jsonObject != null) {

                            // getJSONObject throws when "result" is missing or is not an object,
                            // and that also ends in the catch below.
                            JSONObject json = jsonObject.getJSONObject("result");

                            if (json != null) {
                                Gson gson = new Gson();
                                ActivityModel model = gson.fromJson(json.toString(), ActivityModel.class);

                                String content = model.getContent();
                                // The header refresh and page load only happen when the record has
                                // HTML content. Otherwise the header keeps the values from the
                                // passed model.
                                if (content != null && !content.isEmpty()) {

                                    setUpBase(model);

                                    webView.getSettings().setJavaScriptEnabled(true);
                                    webView.setSaveEnabled(true);
                                    // 设置web页面的字体编码
                                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                                }
                            } else {
                                DemoHelper.getInstance().showToast("null");
                            }

                        } else {
                            DemoHelper.getInstance().showToast("没有更多数据");
                        }

                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("解析数据失败");
                        e.printStackTrace();
                    }
                } else {
                    DemoHelper.getInstance().showToast("请求失败");
                }
            }

            if (what == 2) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        // Clearing first makes each response replace the participant list instead
                        // of appending. When the array is empty, the grid and label are not
                        // rebuilt.
                        dataSource.clear();

                        if (jsonObject != null) {

                            JSONArray array = jsonObject.getJSONArray("result");
                            if (array != null && array.length()>0) {

                                for (int i=0;i<array.length();i++){
                                    JSONObject json = (JSONObject)array.get(i);
                                    Gson gson = new Gson();
                                    // Gson parses into an untyped Map. addToDataSource expects the
                                    // userGuid value to be a String.
                                    Map map = gson.fromJson(json.toString(), Map.class);
                                    addToDataSource(map);
                                }

                                // The count shown is taken after duplicates are removed.
                                textView_sign.setText("报名人数:("+dataSource.size()+")");

                                setGridView();
                            }

                        } else {
                            DemoHelper.getInstance().showToast("没有更多数据");
                        }

                    } catch (Exception e) {
                        DemoHelper.getInstance().showToast("解析数据失败");
                        e.printStackTrace();
                    }
                } else {
                    DemoHelper.getInstance().showToast("请求失败");
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            // Both request codes share this one generic error toast.
            DemoHelper.getInstance().showToast("请求错误");
        }
    };

    /**
     * A participant whose userGuid is already in dataSource is skipped. One with a null userGuid
     * is always added, so two such entries both appear in the grid.
     */
    private void addToDataSource(Map model) {
        boolean isExist = false;
        for (Map m : dataSource) {
            String userGuid = (String)model.get("userGuid");
            if (userGuid != null) {
                if (userGuid.equals((String) m.get("userGuid"))) {
                    isExist = true;
                }
            }
        }
        if (!isExist) {
            dataSource.add(model);
        }
    }
}
