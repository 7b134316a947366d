/*
 * Shows one common question: its title, date and view count come from the ConsultNormalModel in
 * the launching Intent, and its HTML body, already held in that model, is shown in a WebView
 * without any network request.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.ConsultNormalModel;

/**
 * 常见问题
 */
public class ConsultNormalInfoActivity extends AppCompatActivity {
    private static final String TAG = "ConsultNormalInfoActivity";
    private WebView webView;
    private TextView title_textView;
    private TextView textview_content, textView_date, textView_viewcount;
    private ConsultNormalModel consultNormalModel;

    public static void actionStart(Context context, ConsultNormalModel consultNormalModel) {
        Intent intent = new Intent(context, ConsultNormalInfoActivity.class);
        intent.putExtra("extra_data", consultNormalModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_normal_info);

        // Without the "extra_data" extra, this line or the call at the end of onCreate throws.
        consultNormalModel = (ConsultNormalModel) this.getIntent().getExtras().getSerializable("extra_data");

        webView = (WebView) this.findViewById(R.id.activity_consult_normal_info_webview);
        // Colour 0 is fully transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(0); // 设置背景色
        title_textView = (TextView) findViewById(R.id.title_textView);
        title_textView.setText("问题详情");

        textview_content = (TextView) this.findViewById(R.id.activity_consult_normal_info_content);
        textView_date = (TextView) this.findViewById(R.id.activity_consult_normal_info_date);
        textView_viewcount = (TextView) this.findViewById(R.id.activity_consult_normal_info_viewcount);

        // The labels are filled only when a model was passed in.
        if (consultNormalModel != null) {
            textview_content.setText(consultNormalModel.getTitle());
            textView_date.setText(consultNormalModel.getCreateDate());
            textView_viewcount.setText("" + consultNormalModel.getViewCount());
        }

        httpGetContent(consultNormalModel.getConsultCommonGuid());
    }

    /**
     * Shows the content string already stored in the model rather than fetching by the guid.
     */
    private void httpGetContent(String consultCommonGuid) {
        WebSettings webSettings = webView.getSettings();
        // Scripts inside the loaded HTML run because JavaScript is turned on here.
        webSettings.setJavaScriptEnabled(true);
        webView.setSaveEnabled(true);
        // Loaded as UTF-8 text, not as a url's data, so '%', '#' and Chinese show as written.
        webView.loadDataWithBaseURL(null, consultNormalModel.getContent(), "text/html", "UTF-8", null);
        textView_viewcount.setText("" + consultNormalModel.getViewCount());
    }

}
