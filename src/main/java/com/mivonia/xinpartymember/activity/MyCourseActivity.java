/*
 * Shows three learning fragments in a ViewPager under three tab labels, keeping the selected
 * label, the visible page and a sliding indicator in step. A tap goes through onClick and click,
 * which mark that label selected and move the pager. A swipe arrives in onPageSelected, which
 * routes through the same onClick so the labels follow, then slides the indicator from lastIndex
 * to the new page. The isSelected check in click keeps the two paths from calling each other
 * endlessly.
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
import com.mivonia.xinpartymember.fragment.CourseNewsFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private static final String TAG = "MyCourseActivity";
    private TextView textView_title;
    private TextView textView_tv1,textView_tv2,textView_tv3;
    private TextView textview_scroll;
    private ViewPager pager;
    private List<Fragment> list;
    /**
     * Static, so it is shared across instances and overwritten by each onCreate from the
     * extra_data extra; actionStart sets no extra, so launches through it leave 0.
     */
    public static int type = 0;
    // 实现平移动画时的偏移量
    public int lastIndex = 0;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MyCourseActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        type = getIntent().getIntExtra("extra_data",0);
        textView_title = (TextView)findViewById(R.id.title_textView);
        textView_title.setText("我的学习");
        textView_tv1 = (TextView)findViewById(R.id.activity_my_learn_tv1);
        textView_tv2 = (TextView)findViewById(R.id.activity_my_learn_tv2);
        textView_tv3 = (TextView)findViewById(R.id.activity_my_learn_tv3);
        textview_scroll = (TextView)findViewById(R.id.activity_my_learn_scroll);
        textView_tv1.setOnClickListener(this);
        textView_tv2.setOnClickListener(this);
        textView_tv3.setOnClickListener(this);

        list = new ArrayList<>();
        CourseNewsFragment f1 = new CourseNewsFragment();CourseKnowledgeFragment f2 = new CourseKnowledgeFragment();CourseFillFragment f3  = new CourseFillFragment();
        // All three fragments get type 1 on their own fields, whatever this activity's static type
        // holds.
        f1.type = 1;f2.type = 1;f3.type = 1;
        // List order fixes page order: indexes 0, 1 and 2 match tv1, tv2 and tv3 in click and
        // onPageSelected.
        this.list.add(f1);	this.list.add(f2);	this.list.add(f3);

        pager = (ViewPager)findViewById(R.id.activity_my_learn_pager);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // The pager already sits on item 0, so this only marks tv1 selected without moving the
        // pager.
        onClick(textView_tv1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_learn_tv1:
                click(textView_tv1);
                break;
            case R.id.activity_my_learn_tv2:
                click(textView_tv2);
                break;
            case R.id.activity_my_learn_tv3:
                click(textView_tv3);
                break;
            default:
                break;
        }
    }

    private void click(TextView textview) {
        // The array index doubles as the page index, so a label's position here must match its
        // fragment's position in list.
        TextView []textviews = new TextView[]{textView_tv1,textView_tv2,textView_tv3};
        for (int i=0;i<textviews.length;i++){
            TextView sub = textviews[i];
            if (sub==textview){
                // An already-selected label is left alone; this is what ends the round trip when
                // setCurrentItem leads back here through onPageSelected.
                if (!textview.isSelected()){
                    textview.setSelected(true);
                    // Tapping tv3 while page 0 shows: at i = 2 tv3 becomes selected and the pager
                    // moves to 2, while tv1 and tv2 are deselected on their turns of the loop.
                    if (pager.getCurrentItem() != i) {
                        pager.setCurrentItem(i);
                    }
                }
            }else {
                sub.setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe reuses the tap path so the matching label gets selected; a position outside 0 to
        // 2 selects none.
        if (position==0){
            onClick(textView_tv1);
        }
        else if (position==1){
            onClick(textView_tv2);
        }
        else if (position==2){
            onClick(textView_tv3);
        }
        // No animation when the selected page equals the one already shown.
        if (lastIndex != position) {
            translateAnimation(position);
        }
        // Updated only after translateAnimation, which needs the old value as its start point.
        lastIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * 平移动画
     * @param index
     */
    private void translateAnimation(int index) {
        // Clearing first drops a running or filled animation so the new one starts from lastIndex.
        if (textview_scroll.getAnimation() != null) {
            textview_scroll.clearAnimation();
        }
        // RELATIVE_TO_SELF multiplies the values by the indicator's own width: going from page 0
        // to page 2 moves it from 0 to two widths right, with no vertical movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, lastIndex, Animation.RELATIVE_TO_SELF, index, Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(50);
        // Without fillAfter the indicator would snap back to its layout position once the 50 ms
        // slide ends.
        translateAnimation.setFillAfter(true);
        textview_scroll.startAnimation(translateAnimation);
    }

    /**
     * Serves the prebuilt fragments from list; getCount follows the list's size, so all three
     * pages exist.
     */
    private class MyAdapter extends FragmentPagerAdapter{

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
