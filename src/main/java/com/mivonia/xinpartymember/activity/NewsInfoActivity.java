/*
 * Shows one news item passed in as a serialized NewsModel: cover image, title, date, praise count
 * and an HTML body rendered in a WebView. Each text field and the cover are filled only when
 * present and non-empty, so missing values keep the layout's defaults.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.NewsModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

public class NewsInfoActivity extends BaseActivity {
    private static final String TAG = "NewsInfoActivity";
    private TextView textview_title;
    private TextView textview_biaoti,textview_date,textview_num;
    private WebView webView;
    private NewsModel newsmodel;
    private ImageView imageview;

    public static void actionStart(Context context, NewsModel newsmodel) {
        Intent intent = new Intent(context, NewsInfoActivity.class);
        // NewsModel travels as a Serializable extra; onCreate reads it back under the same key.
        intent.putExtra("newsmodel_data", newsmodel);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        Bundle bundle = getIntent().getExtras();
        // Without the extra, newsmodel stays null and none of the views below are filled.
        if (bundle != null) {
            NewsModel newsmodel = (NewsModel)bundle.getSerializable("newsmodel_data");
            if (newsmodel != null) {
                this.newsmodel = newsmodel;
            }
        }

        webView = (WebView)findViewById(R.id.activity_news_info_webview);
        // Color 0 is fully transparent, letting the layout's background show behind the page.
        webView.setBackgroundColor(0);

        textview_title = (TextView)findViewById(R.id.title_textView);

        textview_biaoti = (TextView)findViewById(R.id.activity_news_info_title);
        textview_date = (TextView)findViewById(R.id.activity_news_info_date);
        textview_num = (TextView)findViewById(R.id.activity_news_info_num);
        imageview = (ImageView)findViewById(R.id.activity_news_info_imageview1);

        if (newsmodel!=null){
            if (newsmodel.getCoverUrl()!=null&&!newsmodel.getCoverUrl().isEmpty()){
                LoadImageHelp.loadImageWith(this,newsmodel.getCoverUrl(),imageview,false,R.mipmap.icon2);
            }
            if (newsmodel.getTitle()!=null&&!newsmodel.getTitle().isEmpty()){
                String title = newsmodel.getTitle().trim();
                // From 15 characters up, the header title is cut to 14 characters plus "...": a
                // 20-character title shows its first 14 and the ellipsis, while the body title
                // below always gets the full trimmed text.
                if (title.length()>=15){
                    title = title.substring(0,14)+"...";
                }
                textview_biaoti.setText(newsmodel.getTitle().trim());
                textview_title.setText(title);
            }
            if (newsmodel.getpDate()!=null&&!newsmodel.getpDate().isEmpty()){
                textview_date.setText(newsmodel.getpDate().trim());
            }

            // Concatenating with an empty string turns the int into text; TextView.setText(int)
            // would treat it as a string resource id.
            textview_num.setText(""+newsmodel.getPraiseCount());
            if (newsmodel.getContent()!=null&&!newsmodel.getContent().isEmpty()){
                // JavaScript is switched on before the content loads so scripts in the HTML can
                // run.
                webView.getSettings().setJavaScriptEnabled(true);
                //能够保存Web页面的一些数据或状态并在合适的生命周期调用,一般将值设为true
                webView.setSaveEnabled(true);
                // Loaded as UTF-8 text, not as a url's data, so '%', '#' and Chinese show as written.
                webView.loadDataWithBaseURL(null, newsmodel.getContent(), "text/html", "UTF-8", null);
            }
        }
    }
}
