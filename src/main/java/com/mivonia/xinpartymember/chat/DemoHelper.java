package com.mivonia.xinpartymember.chat;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.mivonia.xinpartymember.DemoApplication;

/**
 * 全局辅助类: shows toasts from any thread and answers the chat sign-in state kept by EMClient.
 */
public class DemoHelper {

    private static DemoHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 显示Toast. On the main thread it shows at once; other threads post it to the main looper.
     */
    public void showToast(final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DemoApplication.applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    /**
     * 是否登录聊天服务器
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 退出聊天服务器. There is no push token here, so unbindDeviceToken changes nothing; callback may be null.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
