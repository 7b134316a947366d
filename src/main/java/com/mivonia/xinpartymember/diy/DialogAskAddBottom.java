/*
 * Shows a full-screen input dialog with a title bar (a cancel button, the title and a publish
 * button), one text box and a counter. setUoEditText adds a watcher that updates the counter on
 * each change and cuts any text beyond num characters. A touch on the dialog that no view takes
 * hides the soft keyboard. show() stretches the window over the whole screen from the bottom edge.
 */
package com.mivonia.xinpartymember.diy;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;

public class DialogAskAddBottom extends Dialog {

    private TextView textView_title, textView_count;
    private EditText editText_content;
    private Button button_cancel, button_edit;
    /**
     * Character limit used by both the counter text and the cut in the watcher.
     */
    private int num = 200;

    public DialogAskAddBottom(Context context) {
        super(context, R.style.BottomDialog);
        setCustomDialog(context);
    }

    private void setCustomDialog(Context context) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ask_add_bottom, null);
        editText_content = (EditText) mView.findViewById(R.id.dialog_ask_add_bottom_content);
        button_cancel = (Button) mView.findViewById(R.id.title_btn_back);
        button_edit = (Button) mView.findViewById(R.id.title_btn_edit);
        textView_title = (TextView) mView.findViewById(R.id.title_textView);
        textView_title.setText("我要咨询");
        textView_count = (TextView) mView.findViewById(R.id.dialog_ask_add_bottom_count);
        // With its background cleared, the back button shows as plain white text.
        button_cancel.setBackground(null);
        button_cancel.setText("取消");
        button_cancel.setTextColor(context.getResources().getColor(R.color.white));
        button_edit.setVisibility(View.VISIBLE);
        button_edit.setText("发布");
        button_edit.setTextColor(context.getResources().getColor(R.color.white));
        setUoEditText();
        super.setContentView(mView);
    }

    public EditText getEditTextContent() {
        return editText_content;
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        // Cancel and publish share one listener, so it must branch on the clicked view's id.
        // Neither button dismisses the dialog by itself here.
        button_cancel.setOnClickListener(listener);
        button_edit.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike DialogAlertBottom, the height is MATCH_PARENT, so the sheet covers the whole
        // screen.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    private void setUoEditText() {
        textView_count.setText("0/" + num);
        editText_content.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the text as it is after the change, for the length check in
                // afterTextChanged.
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the characters left, not the characters typed: with 37
                // characters it reads 163/200.
                int number = num - s.length();
                textView_count.setText(number + "/" + num);
                selectionStart = editText_content.getSelectionStart();
                selectionEnd = editText_content.getSelectionEnd();
                // Past num characters, the characters over num just before the cursor (the end of
                // what was typed or pasted) are removed and the text is set again. The cut runs
                // this handler again, so where it starts is taken before it.
                if (wordNum.length() > num) {
                    // Example: with 198 characters and the cursor at 100, pasting five characters
                    // gives 203 characters with the cursor at 105. Then tempSelection = 105 - (203
                    // - 200) = 102, so characters 102 to 105 are removed. That leaves 200
                    // characters with the cursor at 102.
                    int tempSelection = selectionStart - (wordNum.length() - num);
                    s.delete(tempSelection, selectionEnd);
                    editText_content.setText(s);
                    editText_content.setSelection(tempSelection);//光标放回删除处
                }
            }
        });
    }

    /**
     * 拦截监听EditText外的view
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Dialog.onTouchEvent receives touches that no view inside the dialog consumed, so
        // pressing empty space hides the keyboard of the focused view. If no view has focus, or it
        // has no window token, nothing is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager manager = (InputMethodManager) this
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Passing the event on keeps the dialog's default touch handling, such as cancelling on an
        // outside touch when that is enabled.
        return super.onTouchEvent(event);
    }
}
