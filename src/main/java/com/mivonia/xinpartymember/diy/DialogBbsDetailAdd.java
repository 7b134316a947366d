/*
 * A dialog with no title holding a single reply box and a submit button from
 * dialog_bbs_detail_add. The getter returns the live EditText, so the click listener can read what
 * was typed.
 */
package com.mivonia.xinpartymember.diy;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.mivonia.xinpartymember.R;

public class DialogBbsDetailAdd extends Dialog {

    private EditText editText_content;
    private Button button_submit;

    public DialogBbsDetailAdd(Context context) {
        super(context);
        // This has to come before setCustomDialog, since a window feature cannot be requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bbs_detail_add, null);
        editText_content = (EditText) mView.findViewById(R.id.dialog_bbs_detail_add_content);
        button_submit = (Button) mView.findViewById(R.id.dialog_bbs_detail_add_submit);
        super.setContentView(mView);
    }

    public EditText getEditTextContent() {
        return editText_content;
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        // Only the submit button gets the listener, and closing the dialog is left to that
        // listener.
        button_submit.setOnClickListener(listener);
    }
}
