/*
 * Shows a party branch management page for one group. The group id arrives in the Intent and is
 * stored in groupGuid. XNGroupInfoHelper fetches the group's info asynchronously, and the callback
 * fills the cover, name and description views. The people and money rows open their own management
 * screens for the same group. groupGuid is shared by the request and both click targets, so it
 * must be read before getData runs.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNGroupInfoHelper;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupInfoModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

public class GroupManagerActivity extends BaseActivity implements View.OnClickListener {

    private String groupGuid;

    private TextView textView_title;
    private TextView textView_group;
    private TextView textView_descrip;
    private ImageView imageView_cover;
    private LinearLayout layout_perople;
    private LinearLayout layout_money;

    /**
     * The id goes in under "groupGuid", the key setupBase reads; without it, null is passed on to
     * the request and both child screens.
     */
    public static void actionStart(Context context, String groupGuid) {
        Intent intent = new Intent(context, GroupManagerActivity.class);
        intent.putExtra("groupGuid", groupGuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        // setupBase must run after setContentView, because every findViewById in it needs the
        // inflated layout.
        setupBase();
    }

    private void setupBase() {
        groupGuid = getIntent().getStringExtra("groupGuid");

        textView_title = findViewById(R.id.title_textView);
        textView_group = findViewById(R.id.activity_group_manager_tv_group);
        textView_descrip = findViewById(R.id.activity_group_manager_tv_descrip);
        imageView_cover = findViewById(R.id.activity_group_manager_img_cover);
        layout_perople = findViewById(R.id.activity_group_manager_ly_perople);
        layout_money = findViewById(R.id.activity_group_manager_ly_money);

        textView_title.setText("支部管理");
        layout_money.setOnClickListener(this);
        layout_perople.setOnClickListener(this);

        // The request starts last, so all views are bound before the callback can write to them.
        getData();
    }

    private void getData(){
        new XNGroupInfoHelper().getData(this, groupGuid, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                // A null result leaves the views with their layout defaults; any non-null result
                // is cast, and the cast throws if it is another XNBaseModel type.
                if (baseModel != null){
                    XNGroupInfoModel groupInfoModel = (XNGroupInfoModel)baseModel;
                    // icon3 is the image LoadImageHelp is given besides the URL while the cover is
                    // loaded.
                    LoadImageHelp.loadImageWith(GroupManagerActivity.this, groupInfoModel.getCoverUrl(), imageView_cover, true, R.mipmap.icon3);
                    textView_descrip.setText(groupInfoModel.getDescrip());
                    textView_group.setText(groupInfoModel.getName());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both rows pass the same groupGuid on to the next screen.
        switch (v.getId()){
            case R.id.activity_group_manager_ly_perople:
                PeopleManagerActivity.actionStart(this, groupGuid);
                break;
            case R.id.activity_group_manager_ly_money:
                MoneyManagerActivity.actionStart(this, groupGuid);
                break;
            default:
                break;
        }
    }
}
