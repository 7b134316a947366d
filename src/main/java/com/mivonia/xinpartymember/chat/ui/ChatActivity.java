/*
 * Shows a one-to-one conversation as plain "sender: text" rows in a simple list. onCreate loads
 * the stored messages for userId once. Each send puts the message that sendMessage returns into
 * the same list, so new rows appear without reloading the history.
 */
package com.mivonia.xinpartymember.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.BaseActivity;
import com.mivonia.xinpartymember.chat.DemoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊: the messages kept with the user given as the "userId" extra, and a field to send text to
 * that user. The title is the user id.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private String userId;
    private EditText editText;
    /**
     * The adapter reads this list directly, so each change must be followed by
     * notifyDataSetChanged.
     */
    private List<String> dataSource = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        userId = getIntent().getStringExtra("userId");

        TextView title_textView = (TextView) findViewById(R.id.title_textView);
        title_textView.setText(userId);
        findViewById(R.id.title_btn_back).setOnClickListener(this);
        findViewById(R.id.activity_chat_send).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.activity_chat_edittext);

        ListView listView = (ListView) findViewById(R.id.activity_chat_listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dataSource);
        listView.setAdapter(adapter);

        // Read once here; messages that arrive later are not added while the screen is open.
        for (EMMessage message : EMClient.getInstance().chatManager().getMessages(userId)) {
            dataSource.add(toRow(message));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.activity_chat_send: //发送
                // The text is trimmed first, so spaces alone count as empty, and "  hi " is sent
                // as "hi".
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    DemoHelper.getInstance().showToast("请输入内容");
                } else {
                    dataSource.add(toRow(EMClient.getInstance().chatManager().sendMessage(userId, text)));
                    adapter.notifyDataSetChanged();
                    // The field is cleared only after a send, so rejected input stays for editing.
                    editText.setText("");
                }
                break;
        }
    }

    //一行: 发送者: 内容. Without a signed-in chat user the sender shows as 我.
    private String toRow(EMMessage message) {
        String from = message.getFrom() == null ? "我" : message.getFrom();
        return from + ": " + message.getText();
    }
}
