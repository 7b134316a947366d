/*
 * Shows a screen with the header text "添加群聊", keeping the chat type and target user name passed
 * through actionStart in fields.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;

public class CreatGroupChatActivity extends AppCompatActivity {


    private int chatType;

    private String toChatUserName;

    private TextView textView_title;

    public static void actionStart(Context context , int chatType , String toChatUserName){
        Intent intent = new Intent(context,CreatGroupChatActivity.class);
        intent.putExtra("extra_chatType",chatType);
        intent.putExtra("extra_toChatUserName",toChatUserName);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_group_chat);

        Intent intent = getIntent();
        // The keys must match those in actionStart; a missing name yields null.
        toChatUserName = intent.getStringExtra("extra_toChatUserName");
        // When the extra is absent, chatType falls back to 0.
        chatType = intent.getIntExtra("extra_chatType", 0);
        textView_title  = findViewById(R.id.title_textView);
        textView_title.setText("添加群聊");
    }
}
