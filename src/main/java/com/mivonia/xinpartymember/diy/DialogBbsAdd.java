/*
 * A dialog with no title for writing a new post, holding a title box, a content box and a submit
 * button from dialog_bbs_add. The getters return the live EditText views, so a caller can read
 * both boxes when submit is clicked through setOnPositiveListener.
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

public class DialogBbsAdd extends Dialog {

    private EditText editText_title, editText_content;
    private Button button_submit;

    public DialogBbsAdd(Context context) {
        super(context);
        // Requested before setCustomDialog sets the content, since window features must be
        // requested first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bbs_add, null);
        editText_title = (EditText) mView.findViewById(R.id.dialog_bbs_add_title);
        editText_content = (EditText) mView.findViewById(R.id.dialog_bbs_add_content);
        button_submit = (Button) mView.findViewById(R.id.dialog_bbs_add_submit);
        super.setContentView(mView);
    }

    public EditText getEditTextTitle() {
        return editText_title;
    }

    public EditText getEditTextContent() {
        return editText_content;
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        // Replaces any earlier listener; nothing in this class dismisses the dialog.
        button_submit.setOnClickListener(listener);
    }
}
