/*
 * Lets a user who belongs to several branches pick which one to log in to. Login data, mobile and
 * password arrive through the Intent. The user's group relations are listed, and tapping one
 * repeats the login with the saved mobile and password plus that group's guid.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.LoginSelectAdapter;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNLoginHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNLoginModel;

import java.util.ArrayList;

public class LoginSelectActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private TextView textView_title;
    private ListView listView;

    /**
     * The adapter is built on this list while it is still empty, which is why onCreate notifies
     * after filling it.
     */
    private ArrayList<XNLoginModel.XNLoginUserInfoModel.XNLoginGroupRelsModel> dataSource = new ArrayList<>();
    private LoginSelectAdapter adapter;

    private String mobile, passWord;

    public static void actionStart(Context context, XNLoginModel.XNLoginUserInfoModel userInfoModel, String mobile, String passWord){
        Intent intent = new Intent(context, LoginSelectActivity.class);
        intent.putExtra("userInfoModel", userInfoModel);
        // Prefixing "" turns a null mobile or password into the text "null".
        intent.putExtra("mobile", "" + mobile);
        intent.putExtra("passWord", "" + passWord);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);

        textView_title = findViewById(R.id.title_textView);
        textView_title.setText("请选择登录支部");

        listView = findViewById(R.id.activity_login_select_listview);
        adapter = new LoginSelectAdapter(this, dataSource);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        Intent intent = getIntent();
        XNLoginModel.XNLoginUserInfoModel userInfoModel = (XNLoginModel.XNLoginUserInfoModel)intent.getSerializableExtra("userInfoModel");
        // This requires the userInfoModel extra and a non-null group list, otherwise it throws.
        // Entries are copied in order, so list positions match the relations.
        for (int i = 0; i < userInfoModel.getGroupRels().size(); i++){
            dataSource.add(userInfoModel.getGroupRels().get(i));
        }
        mobile = intent.getStringExtra("mobile");
        passWord = intent.getStringExtra("passWord");

        // Needed because dataSource was filled after setAdapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        XNLoginModel.XNLoginUserInfoModel.XNLoginGroupRelsModel grouRels = dataSource.get(i);
        XNLoginHelper loginHelper = new XNLoginHelper();
        // The chosen group's guid replaces any stored one; the empty callback leaves result
        // handling to XNLoginHelper.
        loginHelper.login(this, mobile+"", passWord+"",
                grouRels.getGroupGuid()+"",
                new HttpCallBack() {
                    @Override
                    public void result(XNBaseModel baseModel) {

                    }
                });
    }
}
