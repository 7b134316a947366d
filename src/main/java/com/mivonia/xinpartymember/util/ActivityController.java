/*
 * Keeps a static list of live activities so finishAll can close all of them at once.
 */
package com.mivonia.xinpartymember.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面（BaseActivity登记），用于一次关闭所有页面
 */
public class ActivityController {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有登记的页面
     */
    public static void finishAll() {
        // Iterates over a copy so that a removeActivity call made meanwhile cannot break the loop;
        // activities already finishing are skipped, and the list is emptied afterwards.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
