/*
 * Shows a two-tab learning screen: a ViewPager holds two fragments under two label TextViews and a
 * sliding indicator. A tapped label goes through onClick and click to select itself and move the
 * pager. A swipe comes back through onPageSelected, which reselects the matching label and slides
 * the indicator from lastIndex to the new page. actionStart puts its type argument in the intent
 * under the key "extra_data".
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.fragment.CourseFillFragment;
import com.mivonia.xinpartymember.fragment.CourseKnowledgeFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "CourseActivity";
    private TextView textView_title;
    private List<Fragment> list;

    private TextView textView_tv2;
    private TextView textView_tv3;


    private ViewPager pager;

    /**
     * Page the indicator last moved to; onPageSelected compares against it, and translateAnimation
     * uses it as the start offset, so it is written only after the animation is built.
     */
    public int lastIndex = 0;//上一次点击位置
    private TextView textview_scroll;

    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("extra_data",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("微学习");
        textView_tv2 = (TextView) findViewById(R.id.activity_learn_tv2);
        textView_tv3 = (TextView) findViewById(R.id.activity_learn_tv3);
        textview_scroll = (TextView) findViewById(R.id.activity_learn_scroll);

        textView_tv2.setOnClickListener(this);
        textView_tv3.setOnClickListener(this);

        // List order is tab order: item 0 pairs with textView_tv2 and item 1 with textView_tv3.
        list = new ArrayList<>();
        list.add(new CourseKnowledgeFragment());
        list.add(new CourseFillFragment());

        pager = (ViewPager) findViewById(R.id.activity_learn_pager);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // No label is marked selected here; both start unselected until a tap or a page change
        // calls click.
        pager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_learn_tv2:
                click(textView_tv2);
                break;
            case R.id.activity_learn_tv3:
                click(textView_tv3);
                break;
        }
    }

    //切换选中的标签并同步页面
    private void click(TextView textview) {
        // Array index equals pager item. A label that is already selected is left alone, which
        // ends the round trip setCurrentItem -> onPageSelected -> onClick -> click, while the
        // other label is cleared.
        TextView[] textviews = new TextView[]{textView_tv2, textView_tv3};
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
        // Keeps the labels in step with swipes; a position above 1 would match neither branch, and
        // with two pages no such position occurs.
        if (position == 0) {
            onClick(textView_tv2);
        } else if (position == 1) {
            onClick(textView_tv3);
        }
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

        // Offsets are multiples of the indicator's own width, so moving from page 1 back to 0 runs
        // x from 1 to 0; fillAfter keeps the indicator at the end point after the 50 ms run.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, lastIndex, Animation.RELATIVE_TO_SELF, position,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f
        );
        animation.setDuration(50);
        animation.setFillAfter(true);

        textview_scroll.startAnimation(animation);
    }

    /**
     * Pages come from the prebuilt list, so getCount is 2 and getItem returns the same fragment
     * instance each time for a given position.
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
