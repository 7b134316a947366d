/*
 * Shows the app's About screen: a fixed HTML description rendered in a WebView and the installed
 * version name read from the package manager. actionStart opens it, onCreate fills the views, and
 * the two static helpers look up the version code or name for any context.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.util.LogUtil;

public class AboutActivity extends AppCompatActivity {
    private WebView webView;
    private TextView title_textview;

    private TextView textView_version;

    private ImageView imageView_logo;

    /**
     * HTML fragment with no surrounding page, passed straight to loadData in onCreate.
     */
    private String about = "<div class=\"ivu-row\" style=\"margin-left: 12px; margin-right: 12px;\" ><p>" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;莘党员APP旨在实现党建的信息化、精细化，使所有党员一机在手， 即可履行党员知情、参与、表达、互动等各项权利和义务，实现“让党组织时刻伴您前行”的目标。</p> " +
            "<p>本APP有六大功能：</p> " +
            "<div class=\"ivu-row-flex ivu-row-flex-start\"><div class=\"ivu-col ivu-col-span-1\"></div> " +
            "<div class=\"ivu-col ivu-col-span-22\"><li>" +
            "知情：让所有党员能够了解莘庄党建新情况新动态新要求；</li> " +
            "<li>学习：在线学习党课和党务知识；</li> " +
            "<li>参与：党员的活动通过APP发布，党员可以在线报名、扫描二维码签到；</li> " +
            "<li>互动：设立党员社区，党员可以发帖、群聊、在线咨询，加强党员之间的沟通交流；</li>" +
            " <li>在线交党费：直接通过支付宝、微信向党组织交纳党费，方便快捷；</li> " +
            "<li>记录：全程记录党员的学习情况，参与活动情况、交纳党费情况，形成完整的台账。</li>" +
            "</div> " +
            "<div class=\"ivu-col ivu-col-span-1\"></div></div></div>";


    public static void actionStart(Context context){

        Intent intent =new Intent(context,AboutActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        title_textview=findViewById(R.id.title_textView);
        textView_version=findViewById(R.id.activity_about_verison);

        title_textview.setText("关于");
        webView=findViewById(R.id.activity_about_webview);
        imageView_logo=findViewById(R.id.activity_about_logo);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setSaveEnabled(true);//是否保存数据
        // Colour 0 is fully transparent ARGB, so whatever lies behind the WebView shows through
        // the page.
        webView.setBackgroundColor(0);
        // The charset is given inside the MIME type; the encoding argument is null, so the string
        // is not treated as base64.
        webView.loadData(about,"text/html; charset=UTF-8",null);

        String verison= getLocalVersionName(this);
        // If the name lookup fails, the label reads just Version:.
        textView_version.setText("Version:"+verison);
    }




    /**
     * 获取本地软件版本号
     */
    public static int getLocalVersion(Context ctx) {
        // Falls back to 0 when the context is null or the package lookup throws.
        int localVersion = 0;
        if (ctx != null) {
            try {
                PackageInfo packageInfo = ctx.getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(ctx.getPackageName(), 0);
                // versionCode is the integer build number, unlike the versionName shown on screen.
                localVersion = packageInfo.versionCode;
                LogUtil.d("TAG", "本软件的版本号。。" + localVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return localVersion;
    }


    /**
     * 获取本地软件版本号名称
     */
    public static String getLocalVersionName(Context ctx) {
        // Returns an empty string when the lookup throws but "0" for a null context, so callers
        // see two different fallback values.
        String localVersion = "";
        if (ctx != null) {
            try {
                PackageInfo packageInfo = ctx.getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(ctx.getPackageName(), 0);
                localVersion = packageInfo.versionName;
                LogUtil.d("TAG", "本软件的版本号。。" + localVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            localVersion = "0";
        }
        return localVersion;
    }


}
