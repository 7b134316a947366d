/*
 * Shows one branch in a two-page ViewPager holding a MienFragment and a MienUserFragment, with two
 * text tabs and a sliding indicator view. The branch model arrives as a serializable extra and is
 * kept in the public static mienGroupModel field, which other classes can read without a reference
 * to this activity. Tabs and pages drive each other. A tab click selects that tab and moves the
 * pager. A page change calls onClick for the matching tab and animates the indicator from
 * lastIndex to the new position.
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
import com.mivonia.xinpartymember.fragment.MienFragment;
import com.mivonia.xinpartymember.fragment.MienUserFragment;
import com.mivonia.xinpartymember.model.MienGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * description:支部风采二级页面
 */
public class MienPageActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "MienPageActivity";
    private TextView textView_title;

    public static void actionStart(Context context, MienGroupModel mienGroupModel) {
        Intent intent = new Intent(context, MienPageActivity.class);
        // The key must match the one read in onCreate, and the model must be Serializable because
        // it is read back with getSerializable.
        intent.putExtra("miengroupmodel_data",mienGroupModel);
        context.startActivity(intent);
    }
    /**  ViewPager */
    public static MienGroupModel mienGroupModel;                        //传递支部风采信息
    private ViewPager pager;
    private TextView textView_tv1, textView_tv2;
    private TextView textview_scroll;
    private List<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mien_page);
        //修改头部
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("支部风采");

        /**  ViewPager */
        textView_tv1 = (TextView) findViewById(R.id.activity_group_tv1);
        textView_tv2 = (TextView) findViewById(R.id.activity_group_tv2);
        textview_scroll = (TextView) findViewById(R.id.activity_group_scroll);
        textView_tv1.setOnClickListener(this);
        textView_tv2.setOnClickListener(this);

        //接收数据并显示
        Bundle bundle = getIntent().getExtras();
        // The static field is overwritten only when the extra is present and non-null; otherwise
        // it keeps whatever value it already held.
        if(bundle != null){
            MienGroupModel mienGroupModel = (MienGroupModel) bundle.getSerializable("miengroupmodel_data");
            if(mienGroupModel != null) {
                this.mienGroupModel = mienGroupModel;
            }
        }

        // The order of the fragments fixes the page indices, so page 0 belongs to tab1 and page 1
        // to tab2; click and onPageSelected both rely on this.
        list = new ArrayList<>();
        list.add(new MienFragment());
        list.add(new MienUserFragment());
        pager = (ViewPager) findViewById(R.id.activity_group_pager);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // Selects the first tab at start. The pager is already on item 0, so setCurrentItem is
        // skipped, onPageSelected does not fire and the indicator is not animated.
        this.onClick(textView_tv1);
    }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_group_tv1:
                //tab1的点击方法
                click(textView_tv1);
                break;
            case R.id.activity_group_tv2:
                //tab2的点击方法
                click(textView_tv2);
                break;
        }
    }

    /**
     * 点击tab切换标签
     *
     * @param textview
     */
    private void click(TextView textview) {
        // The array order must match the page order, because the loop index i is used as the pager
        // item.
        TextView[] textviews = {textView_tv1, textView_tv2};
        for (int i = 0; i < textviews.length; i++) {
            TextView temp = textviews[i];
            if (temp == textview) {

                // Reselecting an already selected tab does nothing. This ends the round trip in
                // which a tab click moves the pager, onPageSelected calls onClick again and finds
                // the tab already selected.
                if (!textview.isSelected()) {
                    textview.setSelected(true);
                    if (pager.getCurrentItem() != i) {
                        pager.setCurrentItem(i);
                    }
                }

            } else {
                // Every other tab is deselected, so at most one tab is selected at a time.
                temp.setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // After a swipe this highlights the matching tab; the pager is already on that page, so
        // click does not call setCurrentItem again.
        if (position == 0) {
            this.onClick(textView_tv1);
        } else if (position == 1) {
            this.onClick(textView_tv2);
        }
        // The indicator is animated only when the index actually changes, and lastIndex records
        // where it now rests.
        if (lastIndex != position) {
            translateAnimation(position);
        }
        lastIndex = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Position of the indicator; starts at 0 to match the initial page.
     */
    public int lastIndex = 0;
    /**
     * ViewPager滚动条动画
     *
     * @param index
     */
    private void translateAnimation(int index) {

        // Clears any running or filled animation so the new one starts from the lastIndex
        // position.
        if(textview_scroll.getAnimation()!=null)
        {
            textview_scroll.clearAnimation();
        }

        //操作的textView 滑动起点距初始位置left的百分比，终点距初始位置right的百分比，
        // 起点距上一个控件bottom的偏移量，终点距上一个控件组件bottom偏移量
        Animation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,lastIndex,
                Animation.RELATIVE_TO_SELF, index,
                Animation.RELATIVE_TO_SELF,0,
                Animation.RELATIVE_TO_SELF,0);

        // The offsets above are multiples of the indicator's own width: from page 0 to page 1 it
        // slides from 0 to 1 width, and back again on the reverse change. The fill-after end point
        // equals the next animation's start.
        trans.setDuration(50);
        //保持移动后停留位置
        trans.setFillAfter(true);
        textview_scroll.startAnimation(trans);
    }
}
