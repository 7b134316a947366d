/*
 * Hosts the four bottom-tab fragments in one container and swaps them inside one
 * FragmentTransaction per switch. The fragment array, currentIndex and the title bar move together
 * in showFragment. The title bar's edit and search buttons route to FiveFragment and
 * FirstFragment. The selected tab goes into the saved state, so a recreated activity reopens on
 * the same tab and reuses the fragments the manager restored.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.fragment.FirstFragment;
import com.mivonia.xinpartymember.fragment.FiveFragment;
import com.mivonia.xinpartymember.fragment.SecondFragment;
import com.mivonia.xinpartymember.fragment.ThirdFragment;

/**
 * 主页：底部四个标签切换首页、地图、学习、我的。每个fragment在第一次选中时才添加，之后只做显示/隐藏，
 * 所以地图和列表的状态在切换标签时保留。
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HomeActivity";
    private static final String KEY_INDEX = "home_index";

    private TextView textView_title;
    private Button button_edit;
    private Button button_search;
    private TextView[] tabs;
    /**
     * Order fixes the tab indices: 0 首页, 1 地图, 2 学习, 3 我的.
     */
    private Fragment[] fragments;
    private String[] titles = {"首页", "地图", "学习", "我的"};
    /**
     * -1 matches no tab, so the first showFragment call always runs.
     */
    private int currentIndex = -1;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        textView_title = (TextView) findViewById(R.id.home_title);
        // The edit button belongs to the "我的" tab: FiveFragment handles its click.
        button_edit = (Button) findViewById(R.id.home_btn_edit);
        button_edit.setOnClickListener(this);
        // The search button belongs to the "首页" tab: FirstFragment handles its click.
        button_search = (Button) findViewById(R.id.home_btn_search);
        button_search.setOnClickListener(this);

        tabs = new TextView[]{(TextView) findViewById(R.id.home_tab1), (TextView) findViewById(R.id.home_tab2),
                (TextView) findViewById(R.id.home_tab3), (TextView) findViewById(R.id.home_tab4)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // After a recreation the fragment manager has already restored the added fragments, so
        // they are looked up by tag instead of being created a second time.
        FragmentManager fm = getSupportFragmentManager();
        // The array order must match titles and the tab ids in onClick, because showFragment
        // indexes all three with the same number.
        fragments = new Fragment[4];
        fragments[0] = fm.findFragmentByTag(tag(0));
        if (fragments[0] == null) {
            fragments[0] = new FirstFragment();
        }
        fragments[1] = fm.findFragmentByTag(tag(1));
        if (fragments[1] == null) {
            fragments[1] = new SecondFragment();
        }
        fragments[2] = fm.findFragmentByTag(tag(2));
        if (fragments[2] == null) {
            fragments[2] = new ThirdFragment();
        }
        fragments[3] = fm.findFragmentByTag(tag(3));
        if (fragments[3] == null) {
            fragments[3] = new FiveFragment();
        }

        // A fresh start opens tab 0. After recreation currentIndex is -1 again, so showing the
        // saved tab is never skipped.
        int index = savedInstanceState != null ? savedInstanceState.getInt(KEY_INDEX, 0) : 0;
        showFragment(index);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always 0 to 3 here, because onCreate always calls showFragment before the state can be
        // saved.
        outState.putInt(KEY_INDEX, currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab1:
                showFragment(0);
                break;
            case R.id.home_tab2:
                showFragment(1);
                break;
            case R.id.home_tab3:
                showFragment(2);
                break;
            case R.id.home_tab4:
                showFragment(3);
                break;
            case R.id.home_btn_edit:
                //编辑个人信息
                ((FiveFragment) fragments[3]).onClick(v);
                break;
            case R.id.home_btn_search:
                //搜索
                ((FirstFragment) fragments[0]).onClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * The tag is how onCreate finds a restored fragment, so it must stay stable for each index,
     * for example "home_tab2" for tab 2.
     */
    private static String tag(int index) {
        return "home_tab" + index;
    }

    /**
     * Adds the fragment on its first selection and shows it, hiding every other added fragment.
     * Selecting the current tab again does nothing.
     */
    private void showFragment(int index) {
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Tabs never selected are not in the manager yet, so only fragments that were added
            // get hidden.
            if (i != index && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            // Adding happens only on first selection; later switches use hide and show, so views
            // and state survive.
            transaction.add(R.id.home_container, fragments[index], tag(index));
        }
        transaction.commit();
        currentIndex = index;

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // The colour and the selected state are both set, so the tab drawables and the text
            // colour stay in step.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.color_nav : R.color.color_999999));
        }
        textView_title.setText(titles[index]);
        button_edit.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        button_search.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }
}
