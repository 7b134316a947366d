/*
 * Opens the platform DatePickerDialog with today's date and passes the chosen date to the caller's
 * listener.
 */
package com.mivonia.xinpartymember.diy;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * 日期选择对话框，默认选中今天
 */
public class DatePickerHelper {
    private final Context context;

    private DatePickerHelper(Context context) {
        this.context = context;
    }

    /**
     * 每次返回绑定当前页面的新实例，不持有已关闭的页面
     */
    public static DatePickerHelper getInstance(Context context) {
        // Every call makes a new instance bound to the given context, so no page is held after it
        // closes.
        return new DatePickerHelper(context);
    }

    public void showDatePicker(DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, as DatePickerDialog expects, so it passes through as is.
        // The listener also receives a month from 0, for example 0 for January.
        new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
