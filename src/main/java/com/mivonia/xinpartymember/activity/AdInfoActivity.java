/*
 * Shows an ad's cover, title and date from the AdModel in the intent, then loads the linked news
 * item's HTML into a WebView. onCreate fills the views straight from the model and pulls the news
 * id out of the model's content. httpGetContent then fetches that news item and renders its
 * content. No request is made when the content lacks the "newsGuid=" marker.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNNewsHelper;
import com.mivonia.xinpartymember.model.AdModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNNewsInfoModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

public class AdInfoActivity extends BaseActivity {

    private static final String TAG = AdInfoActivity.class.getSimpleName();

    private WebView webView;
    private TextView textview_title;
    private TextView textview_biaoti;
    private TextView textview_date;
    private ImageView imageview;

    /**
     * Null when the extra is missing or holds null, and then onCreate only binds the views.
     */
    private AdModel admodel;

    /**
     * The model goes in as a Serializable under "extra_data", the key onCreate reads back.
     */
    public static void actionStart(Context context, AdModel model) {
        Intent intent = new Intent(context, AdInfoActivity.class);
        intent.putExtra("extra_data", model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_info);
        Intent intent = getIntent();
        admodel = (AdModel) intent.getExtras().getSerializable("extra_data");

        webView = (WebView) findViewById(R.id.activity_ad_info_webview);
        webView.setBackgroundColor(0);
        textview_title = (TextView) findViewById(R.id.title_textView);
        textview_biaoti = (TextView) findViewById(R.id.activity_ad_info_title);
        textview_date = (TextView) findViewById(R.id.activity_ad_info_date);
        imageview = (ImageView) findViewById(R.id.activity_ad_info_imageview1);

        if (admodel != null){
            if (admodel.getCoverUrl() != null
                    && !admodel.getCoverUrl().isEmpty()){
                LoadImageHelp.loadImageWith(this, admodel.getCoverUrl(), imageview, false, R.mipmap.icon2);
            }
            if (admodel.getTitle() != null
                    && !admodel.getTitle().isEmpty()) {
                String title = admodel.getTitle().trim();
                // The header title is cut so that a 20-character title shows its first 14
                // characters and "...", while the body title view gets the whole trimmed title.
                if (title.length() >= 15){
                    title = title.substring(0, 14) + "...";
                }
                textview_biaoti.setText(admodel.getTitle().trim());
                textview_title.setText(title);
            }
            String date = admodel.getCreateDate();
            // Needs at least 10 characters and shows the first 10 after trimming, the date part.
            if (date != null && !TextUtils.isEmpty(date) && date.length() >= 10){
                textview_date.setText(date.trim().substring(0, 10));
            }


            // The news id is what follows the first "newsGuid=", up to any later parameter:
            // "a?newsGuid=abc&x=1" yields "abc". Content without the marker loads nothing and
            // shows no toast.
            String marker = "newsGuid=";
            String newsurl = admodel.getContent();
            if (newsurl.contains(marker)) {
                int index = newsurl.indexOf(marker);
                String newsid = newsurl.substring(index + marker.length());
                if (newsid.contains("&")) newsid = newsid.substring(0, newsid.indexOf("&"));

                // An id equal to the text "undefined" is not requested; the "error ad" toast is
                // shown instead.
                if (newsid != null && !newsid.equals("undefined")) {
                    httpGetContent(newsid);
                }else {
                    DemoHelper.getInstance().showToast("error ad");
                }
            }
        }
    }

    /**
     * Fetches the news item by id; a null model, or content that is null or empty, leaves the
     * WebView as it was.
     */
    private void httpGetContent(String newsid) {
        XNNewsHelper helper = new XNNewsHelper();
        helper.getInfo(this, newsid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel model) {
                if (model != null) {
                    XNNewsInfoModel resultModel = (XNNewsInfoModel)model;
                    String content = resultModel.getContent();
                    if (content != null && !content.isEmpty()) {
                        // JavaScript is enabled before the load so that scripts inside the news
                        // HTML can run.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setSaveEnabled(true);
                        // Loaded as UTF-8 text, not as a url's data, so '%', '#' and Chinese
                        // show as written.
                        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                    }
                }
            }
        });
    }
}
