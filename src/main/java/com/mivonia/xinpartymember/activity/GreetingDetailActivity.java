/*
 * Shows a single greeting card with the user's name drawn on it. The model passed through the
 * Intent selects a background image and a relative text position by its title. The position is
 * computed from screen size and split into a spacer height and a left padding, so the name lands
 * on the card art. The back button finishes the screen.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model2.XNGreetingModel;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.DisplayUtils;

public class GreetingDetailActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_back;
    private XNGreetingModel model;
    private LinearLayout layout;

    /**
     * The model is sent as a Serializable extra under "model", the key onCreate reads back.
     */
    public static void actionStart(Context context, XNGreetingModel xnGreetingModel){
        Intent intent = new Intent(context, GreetingDetailActivity.class);
        intent.putExtra("model", xnGreetingModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_detail);

        btn_back = findViewById(R.id.title_btn_back);
        btn_back.setOnClickListener(this);

        layout = findViewById(R.id.activity_greeting_detail_layout);
        // If the activity is started without this extra, model is null and getTitle on the next
        // line throws.
        model = (XNGreetingModel)getIntent().getSerializableExtra("model");

        double xP = 0;
        double yP = 0;

        // Titles must match the strings GreetingActivity sets; any other title keeps the layout's
        // default background and leaves both fractions at 0.
        if (model.getTitle().equals("生日贺卡")){
            layout.setBackground(getResources().getDrawable(R.mipmap.p2_greeting_birthday));
            xP = 0.106;
            yP = 0.456;
        } else if (model.getTitle().equals("入党纪念日")){
            layout.setBackground(getResources().getDrawable(R.mipmap.p2_greeting_party));
            xP = 0.055;
            yP = 0.5;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heigth = dm.heightPixels;
        int width = dm.widthPixels;

        // With a 1080-pixel width and xP 0.106, x = 114 (114.48 truncated); with height 1920 and
        // dp2px(20) returning 60, y = (1860 * 0.456) truncated = 848.
        int x = (int)(width * xP);
        int y = (int)((heigth - DisplayUtils.dp2px(this,20)) * yP);

        TextView spacer = new TextView(this);
        // The spacer's height is y less 44dp, for example 848 - 132 = 716 px when dp2px(44)
        // returns 132, pushing the name down to the target line.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, y - DisplayUtils.dp2px(this, 44)));

        TextView textView = new TextView(this);
        textView.setPadding(x, 0, 0, 0);
        // The name comes from the user singleton, not from the passed model.
        textView.setText(XNUserInfo.getInstance().getUserInfo().getUserName());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setTextColor(getResources().getColor(R.color.color_333333));
        textView.setTextSize(12f);

        // The spacer must be added first so that the LinearLayout places the name below it.
        layout.addView(spacer);
        layout.addView(textView);
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so other ids fall through.
        switch (view.getId()){
            case R.id.title_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
