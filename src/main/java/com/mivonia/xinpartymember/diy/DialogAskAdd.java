/*
 * A plain dialog with no title, holding one text box and a submit button inflated from
 * dialog_ask_add. Callers read the box through getEditTextContent and handle the button through
 * setOnPositiveListener.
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

public class DialogAskAdd extends Dialog {

    private EditText editText_content;
    private Button button_submit;

    public DialogAskAdd(Context context) {
        super(context);
        // This must run before setContentView in setCustomDialog, because a window feature cannot
        // be requested once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ask_add, null);
        editText_content = (EditText) mView.findViewById(R.id.dialog_ask_add_content);
        button_submit = (Button) mView.findViewById(R.id.dialog_ask_add_submit);
        super.setContentView(mView);
    }

    public EditText getEditTextContent() {
        return editText_content;
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        // Nothing in this class dismisses the dialog, so the listener has to do it.
        button_submit.setOnClickListener(listener);
    }
}
