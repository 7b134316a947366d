/*
 * Adds every screen to ActivityController when it is created and removes it when it is destroyed.
 * The list therefore holds only screens that are alive. Subclasses must call super in onCreate and
 * onDestroy, or the list falls out of step.
 */
package com.mivonia.xinpartymember.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mivonia.xinpartymember.util.ActivityController;

/**
 * 所有页面的基类，登记到ActivityController以便统一关闭
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
    }

    /**
     * 布局里android:onClick="back"的返回按钮
     */
    public void back(View view) {
        // Closes only this screen; any screen below it in the back stack stays open.
        finish();
    }
}
