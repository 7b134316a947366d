/*
 * Keeps the running Application in two statics and initialises the NoHttp library once at process
 * start; both statics stay null until onCreate has run.
 */
package com.mivonia.xinpartymember;

import android.app.Application;
import android.content.Context;

import com.yanzhenjie.nohttp.NoHttp;

public class DemoApplication extends Application {
    public static Context applicationContext;
    private static DemoApplication instance;
    /**
     * 推送别名，登录时设置
     */
    private String alias;

    public static DemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // DemoHelper.showToast reads this context, so a toast shown before this line has no
        // context.
        applicationContext = this;
        instance = this;
        //初始化NoHttp
        NoHttp.initialize(this);
    }

    /**
     * 设置推送别名
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }
}
