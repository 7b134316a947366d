/*
 * Builds a bottom sheet dialog with three option rows (app, message, phone), each holding an icon
 * and a label. The constructor inflates the layout, finds the nine views and gives every row the
 * filled red look. After that, select(int) fills one row and outlines the other two. Callers
 * attach one shared click listener with setOnPositiveListener, and show() places the window at the
 * bottom edge at full width.
 */
package com.mivonia.xinpartymember.diy;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;

public class DialogAlertBottom extends Dialog {

    private LinearLayout ly_app, ly_message, ly_phone;
    private ImageView imageView_app, imageView_message, imageView_phone;
    private TextView textView_app, textView_message, textView_phone;

    public DialogAlertBottom(Context context) {
        super(context,R.style.BottomDialog);
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_dialog_alert, null);
        ly_app = (LinearLayout) mView.findViewById(R.id.bottom_dialog_alert_app);
        ly_message = (LinearLayout) mView.findViewById(R.id.bottom_dialog_alert_message);
        ly_phone = (LinearLayout) mView.findViewById(R.id.bottom_dialog_alert_phone);
        imageView_app = (ImageView) mView.findViewById(R.id.bottom_dialog_alert_img_app);
        imageView_message = (ImageView) mView.findViewById(R.id.bottom_dialog_alert_img_message);
        imageView_phone = (ImageView) mView.findViewById(R.id.bottom_dialog_alert_img_phone);
        textView_app = (TextView) mView.findViewById(R.id.bottom_dialog_alert_tv_app);
        textView_message = (TextView) mView.findViewById(R.id.bottom_dialog_alert_tv_message);
        textView_phone = (TextView) mView.findViewById(R.id.bottom_dialog_alert_tv_phone);
        // All three rows start filled red with a white icon and white text, so until select(int)
        // is called no row looks deselected.
        select(ly_app,R.drawable.corner_5_red,imageView_app,R.mipmap.p2_dang_ring,R.color.white,textView_app,R.color.white);
        select(ly_message,R.drawable.corner_5_red,imageView_message,R.mipmap.p2_message_ring,R.color.white,textView_message,R.color.white);
        select(ly_phone,R.drawable.corner_5_red,imageView_phone,R.mipmap.p2_phone_ring,R.color.white,textView_phone,R.color.white);
        super.setContentView(mView);
    }

    /**
     * One listener serves all three rows, so it must tell them apart by the clicked view, for
     * example by its id. Each row gets the same int tag, so the tag only carries the caller's
     * value through to the click.
     */
    public void setOnPositiveListener(View.OnClickListener listener, int tag) {
        ly_app.setOnClickListener(listener);
        ly_message.setOnClickListener(listener);
        ly_phone.setOnClickListener(listener);
        ly_app.setTag(tag);
        ly_message.setTag(tag);
        ly_phone.setTag(tag);
    }

    /**
     * Highlights the row at index 0 (app), 1 (message) or 2 (phone). That row gets the filled red
     * background with a white tint and white text; the other two get the outlined background with
     * color_nav for tint and text. Any other index, such as 3 or -1, changes nothing and keeps the
     * previous look.
     */
    public void select(int index) {
        if (index == 0) {
            select(ly_app,R.drawable.corner_5_red,imageView_app,R.mipmap.p2_dang_ring,R.color.white,textView_app,R.color.white);
            select(ly_message,R.drawable.corner_5_red_board,imageView_message,R.mipmap.p2_message_ring,R.color.color_nav,textView_message,R.color.color_nav);
            select(ly_phone,R.drawable.corner_5_red_board,imageView_phone,R.mipmap.p2_phone_ring,R.color.color_nav,textView_phone,R.color.color_nav);
        } else if (index == 1) {
            select(ly_app,R.drawable.corner_5_red_board,imageView_app,R.mipmap.p2_dang_ring,R.color.color_nav,textView_app,R.color.color_nav);
            select(ly_message,R.drawable.corner_5_red,imageView_message,R.mipmap.p2_message_ring,R.color.white,textView_message,R.color.white);
            select(ly_phone,R.drawable.corner_5_red_board,imageView_phone,R.mipmap.p2_phone_ring,R.color.color_nav,textView_phone,R.color.color_nav);
        } else if (index == 2) {
            select(ly_app,R.drawable.corner_5_red_board,imageView_app,R.mipmap.p2_dang_ring,R.color.color_nav,textView_app,R.color.color_nav);
            select(ly_message,R.drawable.corner_5_red_board,imageView_message,R.mipmap.p2_message_ring,R.color.color_nav,textView_message,R.color.color_nav);
            select(ly_phone,R.drawable.corner_5_red,imageView_phone,R.mipmap.p2_phone_ring,R.color.white,textView_phone,R.color.white);
        }
    }

    /**
     * Applies one row's look: the background drawable, the icon, a color filter that tints the
     * icon, and the text color. All of them are resolved through the dialog context's resources.
     */
    private void select(LinearLayout ly, int backgroud, ImageView imageView, int img, int tintColor, TextView textView, int textColor) {
        ly.setBackground(getContext().getResources().getDrawable(backgroud));
        imageView.setImageDrawable(getContext().getResources().getDrawable(img));
        imageView.setColorFilter(getContext().getResources().getColor(tintColor));
        textView.setTextColor(getContext().getResources().getColor(textColor));
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }
}
