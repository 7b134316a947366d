/*
 * Shows two news fragments in a ViewPager under two tab labels with a sliding indicator. A tap
 * goes through onClick and click to select the label and move the pager. A swipe arrives in
 * onPageSelected, routes back through onClick so the labels follow, and slides the indicator from
 * lastIndex to the new page. The isSelected check in click keeps the two paths from re-triggering
 * each other.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.fragment.CourseNewsFragment;
import com.mivonia.xinpartymember.fragment.NewsFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private static final String TAG = "NewsActivity";
    private TextView textView_title;
    private TextView textView_tv1,textView_tv2;
    private TextView textview_scroll;
    private ViewPager pager;
    private List<Fragment> list;
    // 实现平移动画时的偏移量
    public int lastIndex = 0;
    /**
     * Static and overwritten by each onCreate from extra_data; actionStart sets no extra, so
     * launches through it leave 0.
     */
    public static int type = 0;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        type = getIntent().getIntExtra("extra_data",0);

        textView_title = (TextView)findViewById(R.id.title_textView);
        textView_title.setText("资讯");
        textView_tv1 = (TextView)findViewById(R.id.activity_news_tv1);
        textView_tv2 = (TextView)findViewById(R.id.activity_news_tv2);
        textview_scroll = (TextView)findViewById(R.id.activity_news_scroll);
        textView_tv1.setOnClickListener(this);
        textView_tv2.setOnClickListener(this);

        list = new ArrayList<>();
        // Page 0 is NewsFragment and page 1 CourseNewsFragment, matching tv1 and tv2 by index.
        this.list.add(new NewsFragment());this.list.add(new CourseNewsFragment());

        pager = (ViewPager)findViewById(R.id.activity_news_pager);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // The pager is already on item 0, so this only marks tv1 selected.
        onClick(textView_tv1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_news_tv1:
                click(textView_tv1);
                break;
            case R.id.activity_news_tv2:
                click(textView_tv2);
                break;
            default:
                break;
        }
    }
    private void click(TextView textview) {
        // Array index equals page index; a new label here needs a fragment at the same position in
        // list.
        TextView []textviews = new TextView[]{textView_tv1,textView_tv2};
        for (int i=0;i<textviews.length;i++){
            TextView sub = textviews[i];
            if (sub==textview){
                // Already-selected labels are skipped, which ends the round trip when
                // setCurrentItem calls back through onPageSelected.
                if (!textview.isSelected()){
                    textview.setSelected(true);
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
        // A swipe reuses the tap path so the labels follow the page; other positions select
        // nothing.
        if (position==0){
            onClick(textView_tv1);
        }
        else if (position==1){
            onClick(textView_tv2);
        }
        // No slide when the page has not changed.
        if (lastIndex != position) {
            translateAnimation(position);
        }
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
        if (textview_scroll.getAnimation() != null) {
            textview_scroll.clearAnimation();
        }
        // Values are multiples of the indicator's own width: going from page 1 back to page 0
        // slides it from one width right to its start, with no vertical movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, lastIndex, Animation.RELATIVE_TO_SELF, index, Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(50);
        // Keeps the indicator at its end position after the 50 ms slide instead of snapping back.
        translateAnimation.setFillAfter(true);
        textview_scroll.startAnimation(translateAnimation);
    }

    /**
     * Pages come straight from list, so each fragment added there becomes a page.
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
