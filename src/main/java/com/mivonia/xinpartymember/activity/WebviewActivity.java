/*
 * Shows one web page in an in-app browser, with a title bar, a right-hand action button and an
 * optional bottom toolbar. The page URL and behaviour flags arrive as intent extras; the session
 * cookie from Config.mCookie is installed for that URL before loading. After each page finishes,
 * the client reads the decoded URL's query text to set the title, remember the article id for
 * praise, pick the right button's label, and hand off to ChatActivity for chat links. The right
 * button either starts a QR scan whose result becomes a sign-in POST or opens a call dialog. The
 * praise, sign-in and to-do-close POSTs share one listener and are told apart by the request codes
 * 1, 2 and 3.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.chat.ui.ChatActivity;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.Config;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.mivonia.xinpartymember.zxing.activity.CaptureActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Date;

import org.json.JSONObject;

/**
 * Started through the actionStart helpers below, which set the extras that onCreate reads.
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WebviewActivity";

    /**
     * Starts as extra_url, but onPageFinished overwrites it with each finished page's URL, so
     * sharing uses the page currently shown rather than the first one.
     */
    private String _url;
    /**
     * Besides being the fallback title text, it selects behaviour: "资讯" shows the toolbar,
     * activity-type titles control the scan button, and getTargetCode maps it to a praise target
     * type.
     */
    private String title;
    /**
     * Read only by getTargetCode, and only when title is null.
     */
    private String targetCode;
    /**
     * Null until a page whose URL carries an aid parameter has finished; praise sends whatever
     * value it holds at that moment.
     */
    private String targetGuid;
    /**
     * Set only through actionStart2; while it is non-empty, every start of a page whose decoded
     * URL contains mobile/help sends another closeHelp request, reloads and back navigation
     * included.
     */
    private String toDoListGuid;

    private Button btn_back;
    private Button btn_right;

    private TextView textView_title;
    private WebView webView;

    private LinearLayout ly;
    private ImageView img_first;
    private ImageView img_second;
    private ImageView img_third;

    /**
     * Decided once in onCreate before bindView reads it to show or hide the toolbar; changing it
     * later has no visible effect.
     */
    private Boolean isShownBottomBar = false;
    /**
     * Only actionStart3 sets extra_type, so the other launchers leave it 0; only the value 4
     * changes anything, showing the scan button on a root page.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Log.e(TAG, "onCreate: savedInstanceState =========== null");
        } else {
            Log.e(TAG, "onCreate: savedInstanceState !!!!!!!!!!!!= null");

        }
        // Must come before bindView, whose findViewById calls need this layout.
        setContentView(R.layout.activity_webview);
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        _url = intent.getStringExtra("extra_url");
        title = intent.getStringExtra("extra_title");
        toDoListGuid = intent.getStringExtra("extra_toDoListGuid");
        type = intent.getIntExtra("extra_type",0);
        // title is dereferenced here, so every launcher must supply extra_title.
        if (title.equals("资讯"))
            isShownBottomBar = true;
        // Runs after the extras are read because it uses _url, title and isShownBottomBar.
        bindView();
        Log.e(TAG, "life:onCreate:  url = " + _url + ", title = " + title);
    }

    /**
     * Puts one cookie string for url into the process-wide CookieManager; bindView calls it before
     * loadUrl so the first request already carries the cookie.
     */
    public void synCookies(Context context, String url, String cookie) {
        // 创建或者获取一个CookieSyncManager的实例
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // 可以接收Cookies
        cookieManager.setAcceptCookie(true);
        //客户端设置cookie
        cookieManager.setCookie(url, cookie);
        // 同步新的cookies
        CookieSyncManager.getInstance().sync();
    }

    //清除cookies
    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie in the shared store, not only the one synCookies set.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * With needCache false the WebView bypasses its cache; bindView passes true, which keeps the
     * default cache mode.
     */
    protected void configWebView(WebView webView, boolean needCache) {
        if (!needCache)
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //用于加载网页的脚本文件
        webView.getSettings().setJavaScriptEnabled(true);
        // The webViewClient field is initialised at construction, so it already exists when
        // bindView calls this from onCreate.
        webView.setWebViewClient(webViewClient);


        // web环境配置
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation data lives in the app-private "database" directory, which getDir creates
        // when it is missing.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true);
        // 内置本地storage存储
        webView.getSettings().setDomStorageEnabled(true);
        // 根据内容适应窗口
        webView.getSettings().setLoadWithOverviewMode(true);
        // 初始化自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());

        //在安卓5.0以后，默认不允许Http与Https混合使用，需开启
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }

    /**
     * Most overrides here only log; the real work is in onPageStarted, onPageFinished and
     * onReceivedSslError.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Decoding turns percent-encoded text, such as a Chinese title value, back into plain
            // text so the contains checks can match it.
            String decodeUrl = Uri.decode(url);
            Log.e(TAG, "date:" + new Date() + "----onPageStarted: " + url);
            Log.e(TAG, "onPageStarted: decodeUrl = " + decodeUrl);
            if (decodeUrl.contains("mobile/help") && !TextUtils.isEmpty(toDoListGuid)) {
                closeHelp();
            }

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Keeps _url pointing at the visible page for showShare.
            _url = url;
            webView.getSettings().setBlockNetworkImage(false);


            String decodeUrl = Uri.decode(url);
            Log.e(TAG, "date:" + new Date() + "----onPageFinished: " + url);
            Log.e(TAG, "onPageFinished: decodeUrl = " + decodeUrl);

            //截取网页title
            if (decodeUrl.contains("title=")) {
                // The slice runs from just after "title=" to the end of the URL, so any later
                // parameters come with it: ".../detail?title=学习&aid=abc" gives "学习&aid=abc".
                int index = decodeUrl.indexOf("title=");
                String subStr = decodeUrl.substring(index + 6, decodeUrl.length());
                // Titles of 15 or more characters show their first 14 plus "...": a 20-character
                // title shows 14 characters and the dots, while a 14-character one shows
                // unchanged. The same rule recurs below and in bindView.
                if (subStr.length() >= 15) {
                    textView_title.setText(subStr.substring(0, 14) + "...");
                } else {
                    textView_title.setText(subStr);
                }
                String subStr2;
                // With the example above, the title becomes "学习" and targetGuid becomes "abc". The
                // title is rewritten only when the text before "&aid" is non-empty.
                if (subStr.contains("&aid=")) {
                    subStr2 = subStr.substring(0, subStr.indexOf("&aid"));
                    // The article's id runs to the end of the URL: it is what praise targets.
                    targetGuid = subStr.substring(subStr.indexOf("&aid=") + 5);
                    if (!TextUtils.isEmpty(subStr2)) {
                        if (subStr2.length() >= 15) {
                            textView_title.setText(subStr2.substring(0, 14) + "...");
                        } else {
                            textView_title.setText(subStr2);
                        }
                    }
                }
                // Sets no field; it only strips the parameter tail from the title. It runs after
                // the aid check, so when both parameters are present, this prefix is what stays
                // displayed.
                if (subStr.contains("&toDoListGuid=")) {
                    subStr2 = subStr.substring(0, subStr.indexOf("&toDoListGuid"));
                    if (!TextUtils.isEmpty(subStr2)) {
                        if (subStr2.length() >= 15) {
                            textView_title.setText(subStr2.substring(0, 14) + "...");
                        } else {
                            textView_title.setText(subStr2);
                        }
                    }
                }

                // These rules run only when the URL has a title parameter. With history, the
                // listed titles show the scan button. On the root page, 活动 and 待办事项 hide it, and
                // type 4 shows it. Any other case leaves the button as the previous page left it.
                if (webView.canGoBack()) {
                    if (title.equals("活动") || title.equals("我的活动") || title.equals("待办事项")) {
                        btn_right.setText("扫码签到");
                        btn_right.setVisibility(View.VISIBLE);
                    }

                } else { //不能返回
                    if (title.equals("活动") || title.equals("待办事项")) {
                        btn_right.setText("扫码签到");
                        btn_right.setVisibility(View.INVISIBLE);
                    }
                    if (type == 4){
                        btn_right.setText("扫码签到");
                        btn_right.setVisibility(View.VISIBLE);
                    }
                }

                // Checked last, so on ask pages the call label wins. onClick dispatches on this
                // text, and it stays until another rule here rewrites it.
                if (decodeUrl.contains("/mobile/ask?id=")){
                    btn_right.setText("联系我们");
                    btn_right.setVisibility(View.VISIBLE);
                }


            } else {

                Log.e(TAG, "onPageFinished: 不存在");
                // Without a title parameter, the title extra is shown using the same truncation
                // rule.
                if (title.length() >= 15) {
                    //截取字符串
                    textView_title.setText(title.substring(0, 14) + "...");
                } else {
                    textView_title.setText(title);
                }
            }

            // Runs whether or not a title parameter exists. For "...chat=666&hxid=u1" everything
            // after "hxid=" is taken, giving userId "u1"; hxid therefore has to be the last
            // parameter.
            if (decodeUrl.contains("chat=666")) {

                if (decodeUrl.contains("hxid=")) {
                    int index = decodeUrl.indexOf("hxid=");
                    String subStr = decodeUrl.substring(index + 5, decodeUrl.length());
                    Log.e(TAG, "环信id ------ onPageFinished: subStr = " + subStr);
                    textView_title.setText("用户详情");
                    if (!TextUtils.isEmpty(subStr)) {
                        startActivity(new Intent(WebviewActivity.this, ChatActivity.class)
                                .putExtra("userId", subStr));
                        // Steps the WebView off the trigger page so that page is not what remains
                        // shown behind ChatActivity.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    } else {
                        Log.e(TAG, "onPageFinished: 没有截取到环信id");
                    }
                } else {
                    // A chat link without hxid only shows a toast and stays on the page.
                    DemoHelper.getInstance().showToast("缺少聊天id");
                }
            }

        }

        // This and the following callbacks up to the SSL handler only log and keep the default
        // WebViewClient behaviour.
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.e(TAG, "date:" + new Date() + "----onLoadResource: " + url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Log.e(TAG, "onPageCommitVisible: " + url);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
            Log.e(TAG, "onFormResubmission: ");
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
            Log.e(TAG, "onReceivedClientCertRequest: ");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Log.e(TAG, "onReceivedHttpAuthRequest: ");
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account,
                                           String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            Log.e(TAG, "onReceivedLoginRequest: ");
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String uriStr = request.getUrl().toString();
            Log.e(TAG, "shouldOverrideUrlLoading: " + uriStr);
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书无效时不加载
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "life:onStart: ---------------");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "life:onStop: ---------------");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate only logs whether a saved bundle exists and never reads this entry back.
        outState.putString("save", "test");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses timers for every WebView in the process; onResume undoes it with
        // resumeTimers.
        webView.pauseTimers();
        // When the activity is finishing, loading a blank page and swapping in an empty layout
        // takes the page out of view before destruction.
        if (isFinishing()) {
            webView.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: 销毁 取消cookie");
        // Also drops the session cookie that bindView installed, along with every other cookie in
        // the app.
        removeCookie(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
    }

    /**
     * Order matters: the title and buttons are bound first, the WebView is configured, the cookie
     * is set, the page is loaded, then the toolbar is bound.
     */
    private void bindView() {
        textView_title = (TextView) findViewById(R.id.title_textView);
        if (title.length() >= 15) {
            //截取字符串
            textView_title.setText(title.substring(0, 14) + "...");
        } else {
            textView_title.setText(title);
        }
        btn_back = (Button) findViewById(R.id.title_btn_back);

        btn_right = (Button) findViewById(R.id.title_btn_edit);
        // Only the label is set; the button's initial visibility comes from the layout until
        // onPageFinished changes it.
        btn_right.setText("扫码签到");
        btn_right.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.activity_webview_web);
        configWebView(webView, true);

        // With a cookie named sid and value x, domain a.com and path /, this gives
        // "sid=x;domain=a.com;path=/". Config.mCookie must be set before this screen starts.
        String cookieStr =
                Config.mCookie.getName() + "=" + Config.mCookie.getValue()
                        + ";domain=" + Config.mCookie.getDomain()
                        + ";path=" + Config.mCookie.getPath();

        //设置cookie
        synCookies(this, _url, cookieStr);
        //加载网页
        webView.loadUrl(_url);

        // Same logic as onBackPressed: page history is walked first, and the screen closes only at
        // the root.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        //底部工具栏
        ly = (LinearLayout) findViewById(R.id.activity_webview_ly_toolbar);
        img_first = (ImageView) findViewById(R.id.activity_webview_img_first);
        img_second = (ImageView) findViewById(R.id.activity_webview_img_second);
        img_third = (ImageView) findViewById(R.id.activity_webview_img_third);

        // Fixed for the whole lifetime of the screen from the title read in onCreate.
        ly.setVisibility(isShownBottomBar ? View.VISIBLE : View.GONE);
        img_third.setOnClickListener(this);
        img_second.setOnClickListener(this);
        img_first.setOnClickListener(this);

    }

    /**
     * 覆盖webView事件
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 启动webView
     *
     * @param context
     * @param url
     * @param title
     */
    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        context.startActivity(intent);
    }

    /**
     * The only launcher that enables closeHelp on help pages.
     */
    public static void actionStart2(Context context, String url, String title, String toDoListGuid) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_toDoListGuid", toDoListGuid);
        context.startActivity(intent);
    }

    /**
     * Used for the type-specific scan-button rule in onPageFinished.
     */
    public static void actionStart3(Context context, String url, String title,int type) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    /**
     * ACTION_CALL dials directly and needs CALL_PHONE. Without that permission granted, only a
     * toast is shown and the permission is not requested.
     */
    private void contactUs() {

        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "55501234");
        intent.setData(data);

        // 判断权限
        if (ActivityCompat.checkSelfPermission(WebviewActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(WebviewActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(intent);
        }
    }

    // 弹出提示框，确认是否拨号
    private void showDialog() {
        // The positive button goes on to contactUs; the negative one does nothing beyond the
        // default dismissal.
        new AlertDialog.Builder(this).setTitle("请联系:" + "55501234").setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        contactUs();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_edit:
                // The action depends on the label that onPageFinished last set, not on the page
                // itself.
                if (btn_right.getText().equals("扫码签到")) {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    // onActivityResult does not check request code 1. Any returned activity with a
                    // non-empty "qr_scan_result" extra starts a sign-in.
                    startActivityForResult(intent, 1);
                } else if (btn_right.getText().equals("联系我们")) {
                    showDialog();
                }
                break;

            case R.id.activity_webview_img_first:
                WebSettings webSettings = webView.getSettings();

                // Cycles NORMAL to LARGER to LARGEST and back to NORMAL. A size outside these
                // three, such as SMALLER, matches no case and stays unchanged.
                switch (webSettings.getTextSize()) {
                    case NORMAL:
                        webSettings.setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case LARGER:
                        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                    case LARGEST:
                        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                }
                break;
            case R.id.activity_webview_img_second:
                praise();
                break;
            case R.id.activity_webview_img_third:
                showShare();
                break;
        }
    }

    /**
     * Maps the title to a praise target type: "活动" gives "activity", "资讯" gives "news" and "微学习"
     * gives "course". Any other non-null title gives an empty string.
     */
    public String getTargetCode() {


        if (title != null) {
            return title.equals("活动") ? "activity"
                    : title.equals("资讯") ? "news"
                    : title.equals("微学习") ? "course" : "";
        } else {
            return targetCode;
        }
    }

    /**
     * The what codes match the ones passed to NoHttpCallBack.add: 1 for praise, 2 for sign-in and
     * 3 for closing a to-do item. Code 3 is ignored on both success and failure.
     */
    NoHttpListener nohttplistener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            Log.e(TAG, "onSucceed: response = " + response);
            switch (what) {
                case 1:
                    // A delivered response still counts as failure unless its HTTP status is
                    // exactly 200.
                    if (response.responseCode() == 200) {
                        DemoHelper.getInstance().showToast("点赞成功");
                    } else {
                        DemoHelper.getInstance().showToast("点赞失败");
                    }
                    break;
                case 2:
                    if (response.responseCode() == 200) {
                        DemoHelper.getInstance().showToast("签到成功");
                    } else {
                        DemoHelper.getInstance().showToast("签到失败");
                    }
                    break;
                case 3:

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            switch (what) {
                case 1:
                    DemoHelper.getInstance().showToast("点赞请求错误");
                    break;
                case 2:
                    DemoHelper.getInstance().showToast("签到失败");
                    break;
                case 3:

                    break;
            }
        }
    };

    /**
     * Posts targetType, userGuid and targetGuid as JSON. If no aid page has finished yet,
     * targetGuid is null and Android's JSONObject leaves that key out.
     */
    private void praise() {
        Request request = NoHttp.createStringRequest(Api.url_praise_add, RequestMethod.POST);
        try { //参数转化成json类型
            JSONObject parame = new JSONObject();
            parame.put("targetType", getTargetCode());
            parame.put("userGuid", XNUserInfo.getInstance().getUserInfo().getUserGuid());
            parame.put("targetGuid", targetGuid);
            Log.e(TAG, "praise: parame = " + parame);
            request.setDefineRequestBodyForJson(parame); //把编辑好的json添加到http请求中
            // Code 1 routes the response to the praise toasts in nohttplistener.
            NoHttpCallBack.getInstance().add(this, 1, request,
                    nohttplistener, true, true);
        } catch (Exception e) {
            Log.e(TAG, "praise: 参数失败");
            e.printStackTrace();
        }
    }

    /**
     * Sent with code 3, so neither success nor failure produces any feedback.
     */
    private void closeHelp() {
        Request request = NoHttp.createStringRequest(Api.url_todo_close, RequestMethod.POST);
        try { //参数转化成json类型
            JSONObject parame = new JSONObject();
            parame.put("toDoListGuid", toDoListGuid);
            Log.e(TAG, "关闭help: parame = " + parame);
            request.setDefineRequestBodyForJson(parame); //把编辑好的json添加到http请求中
            NoHttpCallBack.getInstance().add(this, 3, request,
                    nohttplistener, true, true);
        } catch (Exception e) {
            Log.e(TAG, "关闭help失败: 参数失败");
            e.printStackTrace();
        }
    }

    /**
     * The scanned text is used unchanged as activityGuid. If building the JSON fails, a failure
     * toast is shown here, because no response will reach the listener.
     */
    private void qiandao(String activityGuid) {
        Request request = NoHttp.createStringRequest(Api.url_activity_sign, RequestMethod.POST);
        try { //参数转化成json类型
            JSONObject parame = new JSONObject();
            parame.put("userGuid", XNUserInfo.getInstance().getUserInfo().getUserGuid());
            parame.put("activityGuid", activityGuid);
            Log.e(TAG, "签到: parame = " + parame);
            request.setDefineRequestBodyForJson(parame); //把编辑好的json添加到http请求中
            NoHttpCallBack.getInstance().add(this, 2, request,
                    nohttplistener, true, true);
        } catch (Exception e) {
            Log.e(TAG, "签到失败: 参数失败");
            DemoHelper.getInstance().showToast("签到失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码被取消时没有返回数据
        String result = data != null ? data.getStringExtra("qr_scan_result") : null;
        Log.e("qscan", String.valueOf(result));
        // resultCode is not checked either; only the presence of non-empty scan text matters.
        if (result != null && !result.isEmpty()) {
            qiandao(result);
        }
    }

    /**
     * Shares the current _url, which follows in-page navigation, with a fixed title, text and
     * comment. The SDK is initialised again here as in onCreate.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("莘党员");
        // titleUrl跳转链接
        oks.setTitleUrl(_url);
        // text是分享文本
        oks.setText("文本内容");
        // url链接
        oks.setUrl(_url);
        // comment是我对这条分享的评论
        oks.setComment("评论");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(_url);

        // 启动分享GUI
        oks.show(this);
    }
}
