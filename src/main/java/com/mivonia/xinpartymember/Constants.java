/*
 * Holds state and a dialog builder shared across screens. isPraise is one global flag that a
 * detail page sets and a list page reads when it returns. createLoadingDialog builds a dialog in
 * code with no layout resource: a spinner in a dark padded box, with an optional white caption
 * under it.
 */
package com.mivonia.xinpartymember;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Constants {

    /**
     * 点赞、收藏等状态在详情页改变后置为true，列表页返回时据此刷新
     */
    public static boolean isPraise = false;

    /**
     * 创建加载对话框：转圈加提示文字，msg为空时只显示转圈
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Padding is 20dp turned into pixels; at density 2.0 this is 40px, and the caption's top
        // gap is half of that, 20px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        // ARGB hex, so the box is black at about 80% opacity and the screen behind shows through
        // faintly.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        // Null and "" both leave the caption out, so the dialog shows only the spinner.
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView);
        }

        Dialog dialog = new Dialog(context);
        // Android only accepts window features before content is added, so this call must stay
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the default dialog frame so only the dark box is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
