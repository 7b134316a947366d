/*
 * Shows a two-tab consultation screen: two label TextViews sit above a ViewPager holding two
 * fragments, and a title-bar button offers to phone a fixed number. Tapping a label goes through
 * onClick and click, which mark that label selected and move the pager. Swiping the pager comes
 * back through onPageSelected, which reselects the matching label and slides the indicator view.
 * lastIndex is shared by onPageSelected and translateAnimation, so the animation must be built
 * before lastIndex is overwritten. The call is placed only after the dialog's positive button is
 * pressed, and only if CALL_PHONE is already granted.
 */
package com.mivonia.xinpartymember.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.fragment.ConsultFragment;
import com.mivonia.xinpartymember.fragment.ConsultNormalFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultPageActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "ConsultPageActivity";
    private TextView textView_title;
    private List<Fragment> list;

    private TextView textView_tv1;
    private TextView textView_tv2;

    private ViewPager pager;
    private Button button_edit;


    /**
     * Pager position the indicator last slid to; translateAnimation reads it as its start offset,
     * and onPageSelected updates it only as its final step.
     */
    public int lastIndex = 0;//上一次点击位置
    private TextView textview_scroll;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ConsultPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_page);

        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("党务咨询");
        textView_tv1 = (TextView) findViewById(R.id.activity_group_tv1);
        textView_tv2 = (TextView) findViewById(R.id.activity_group_tv2);
        textview_scroll = (TextView) findViewById(R.id.activity_group_scroll);

        textView_tv1.setOnClickListener(this);
        textView_tv2.setOnClickListener(this);

        button_edit = (Button) findViewById(R.id.title_btn_edit);
        button_edit.setVisibility(View.VISIBLE);
        button_edit.setText("联系我们");
        button_edit.setOnClickListener(this);

        // Order in this list fixes the tab mapping: index 0 belongs to textView_tv1 and index 1 to
        // textView_tv2, matching the array in click and the branches in onPageSelected.
        list = new ArrayList<>();
        list.add(new ConsultFragment());
        list.add(new ConsultNormalFragment());

        pager = (ViewPager) findViewById(R.id.activity_group_pager);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        // Marks the first label selected at start. The pager is already on item 0, so click does
        // not call setCurrentItem, no onPageSelected fires, and lastIndex stays 0 with the
        // indicator unmoved.
        onClick(textView_tv1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_group_tv1:
                click(textView_tv1);
                break;
            case R.id.activity_group_tv2:
                click(textView_tv2);
                break;
            case R.id.title_btn_edit:

                showDialog();//弹出联系电话对话框
                break;
        }
    }

    /**
     * Places the call directly with ACTION_CALL, which needs CALL_PHONE at run time. This method
     * checks the permission but does not ask for it, so when it is not granted the user only sees
     * a toast and nothing is dialed.
     */
    private void contactUs() {
        //直接拨打
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "55500123");
        intent.setData(data);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(ConsultPageActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
            return;
        } else {
        startActivity(intent);
        }

    }

    /**
     * 显示提示框
     */
    private void showDialog() {
        /**
         * 创建一个AlertDialog对话框，显示联系电话并询问是否呼叫
         */
        new AlertDialog.Builder(this)
                .setTitle ( "请联系:55500123" )
                .setIcon ( android.R.drawable.ic_dialog_info )
                .setPositiveButton ( "呼叫",
                        //点击呼叫按钮时拨打电话
                        new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick ( DialogInterface dialog, int which ) {
                        contactUs();
                    }
                } )
                .setNegativeButton ( "取消", new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick ( DialogInterface dialog, int which ) {
                        //什么都不用做
                    }
                } )
                .show ();
    }

    //切换选中的标签并同步页面
    private void click(TextView textview) {
        // Index i in this array is the pager item for that label. The chosen label's turn acts
        // only when it was not already selected, which ends the round trip click -> setCurrentItem
        // -> onPageSelected -> onClick -> click instead of moving the pager again; every other
        // label is cleared.
        TextView[] textviews = new TextView[]{textView_tv1, textView_tv2};
        for (int i = 0; i < textviews.length; i++) {
            TextView sub = textviews[i];
            if (sub == textview) {
                if (!textview.isSelected()) {
                    textview.setSelected(true);
                    if (pager.getCurrentItem() != i) {
                        pager.setCurrentItem(i);
                    }
                }
            } else {
                sub.setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Routes a swipe back through onClick so the labels follow the page; when the change began
        // with a tap, the label is already selected and click does nothing more.
        if (position == 0) {
            onClick(textView_tv1);
        } else if (position == 1) {
            onClick(textView_tv2);
        }
        // Animates only on a real change, e.g. swiping from 0 to 1 slides from lastIndex 0 to 1;
        // reselecting the same page leaves the indicator where fillAfter put it.
        if (lastIndex != position) {
            translateAnimation(position);
        }
        lastIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void translateAnimation(int position) {
        if (textview_scroll.getAnimation() != null) {
            textview_scroll.clearAnimation();
        }

        // RELATIVE_TO_SELF makes the x values fractions of the indicator's own width, so going
        // from page 0 to 1 moves it from 0 to one full width, and 1 to 0 moves it back; y stays 0.
        // Any running animation was cleared first so the new one starts from a known state.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, lastIndex, Animation.RELATIVE_TO_SELF, position,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        );
        animation.setDuration(50);
        // fillAfter 保留动画之后的状态
        animation.setFillAfter(true);

        textview_scroll.startAnimation(animation);
    }

    /**
     * Serves the fragments created in onCreate from list rather than making new ones, so the page
     * count is list.size(), here 2.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
