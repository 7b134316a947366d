/*
 * Searches groups and users for the submitted text and shows both kinds of result in one list.
 * Submitting clears the list and starts the group search. When the group response arrives, its
 * items are added and the user search is started, and user items are appended after them. Both
 * responses go through addToDataSource, which drops entries whose guid is already listed. Tapping
 * an entry opens a group page or a user page, depending on the type tag set while parsing.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.SearchAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNGroupHelper;
import com.mivonia.xinpartymember.httpHelper.XNUserSearchHelper;
import com.mivonia.xinpartymember.model.MienGroupModel;
import com.mivonia.xinpartymember.model.SearchModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupModel;
import com.mivonia.xinpartymember.model2.XNUserSearchModel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = "SearchActivity";

    /**
     * Set on each submit, and read by both the group request and the user request.
     */
    private String searchText;//搜索内容

    private TextView textView_title;
    private SearchView searchView;//搜索框
    private ListView listView;
    /**
     * Shared result list that the adapter displays; both responses write to it, and onItemClick
     * reads it by position.
     */
    private List<SearchModel> dataSource = new ArrayList<>();
    private SearchAdapter adapter;

    public static void actionStart(Context context){
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //获取控件
        initView();
    }

    private void initView(){
        textView_title = (TextView) findViewById(R.id.title_textView);
        textView_title.setText("搜索");

        listView = (ListView) findViewById(R.id.activity_search_listview);
        // The adapter is created only once, on the first call.
        if(adapter == null){
            adapter = new SearchAdapter(this, dataSource);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(this);

        setUpSearchView();

        setEmptyview(this, listView);
    }

    //设置空界面显示
    private void setEmptyview(Context context, ListView listView) {
        //动态添加一个 TextView 作为空界面显示
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        textView.setLayoutParams(lp);
        textView.setText("这里空空如也哦！");
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(textView);
        listView.setEmptyView(textView);
    }

    //SearchView 的使用
    private void setUpSearchView() {
        searchView = (SearchView) findViewById(R.id.activity_search_searchview);
        //默认不会获取焦点
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                searchText = newText;
                // An empty query only shows a toast, and the previous results stay.
                if(TextUtils.isEmpty(searchText)){
                    DemoHelper.getInstance().showToast("搜索内容不能为空");
                }else{
                    searchView.clearFocus();

                    // Clearing before the requests removes old results at once, so they do not
                    // stay on screen while the new ones load.
                    dataSource.clear();
                    adapter.notifyDataSetChanged();

                    httpSearch();

                }
                // Returning false lets SearchView carry out its own default action after this
                // handler.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //在这里可以处理文字改变的事件
                return false;
            }

        });
    }

    //群组搜索
    private void httpSearch(){
        XNGroupHelper groupHelper = new XNGroupHelper();
        // Group search runs first; the user search is started only from inside its callback.
        groupHelper.search(this, searchText, 1, 5, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {

                // A null model or a null list skips parsing, but the user search below still runs.
                if (baseModel != null && ((XNGroupModel)baseModel).getLists() != null) {
                    XNGroupModel model = (XNGroupModel)baseModel;

                    //清除数据源
                    if(dataSource.size() > 0) dataSource.clear();
                    //对各数据进行解析并添加到数据源
                    for(int i = 0; i < model.getLists().size(); i++) {
                        SearchModel searchModel = new SearchModel();
                        searchModel.setCoverKey( model.getLists().get(i).getCoverKey() );
                        searchModel.setCoverUrl(model.getLists().get(i).getCoverUrl());
                        searchModel.setDescription(model.getLists().get(i).getDescrip());
                        searchModel.setGuid(model.getLists().get(i).getGroupGuid());
                        searchModel.setTitle(model.getLists().get(i).getName());
                        searchModel.setUserName(model.getLists().get(i).getUserName());
                        // This tag decides in onItemClick which screen opens.
                        searchModel.setType("group");

                        addToDataSource(searchModel);
                    }
                }

                // Chaining here places user results after group results and keeps the two
                // responses from writing to the list at the same time.
                httpSearchUser();

                //刷新数据
                if(adapter != null && dataSource != null) {  //必须要adapter不为null，否则会报空指针异常
                    adapter.notifyDataSetChanged();
                    if(searchView != null){
                        searchView.clearFocus();
                    }
                }
            }
        });
    }

    //用户搜索
    private void httpSearchUser(){
        XNUserSearchHelper userSearchHelper = new XNUserSearchHelper();
        userSearchHelper.search(this, searchText, 1, 5, new HttpCallBack() {
            @Override
            public void result(XNBaseModel baseModel) {
                // User items are appended without clearing, so they join the group items already
                // added.
                if(baseModel != null && ((XNUserSearchModel) baseModel).getLists() != null) {
                    XNUserSearchModel model = (XNUserSearchModel) baseModel;

                    //对各数据进行解析并添加到数据源
                    for(int i = 0; i < model.getLists().size(); i++) {
                        SearchModel searchModel = new SearchModel();
                        searchModel.setCoverKey( model.getLists().get(i).getCoverKey() );
                        searchModel.setCoverUrl(model.getLists().get(i).getCoverUrl());
                        searchModel.setDescription(model.getLists().get(i).getDescrip());
                        // The user guid goes into the same field as a group guid, so
                        // addToDataSource also drops a user whose guid equals a listed group's
                        // guid.
                        searchModel.setGuid(model.getLists().get(i).getUserGuid());
                        searchModel.setTitle(model.getLists().get(i).getName());
                        searchModel.setType("user");

                        addToDataSource(searchModel);
                    }
                }

                //刷新数据
                if(adapter != null && dataSource != null) {  //必须要adapter不为null，否则会报空指针异常
                    adapter.notifyDataSetChanged();
                    if(searchView != null){
                        searchView.clearFocus();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes dataSource directly, so the adapter must show the items in the same
        // order.
        SearchModel searchModel = dataSource.get(position);
        String type = searchModel.getType();
        // Entries with a missing or unknown type do nothing when tapped.
        if( type != null && !TextUtils.isEmpty(type)) { //群组或者用户
            if( type.equals("group") ) {//群组
                String groupGuid = searchModel.getGuid();

                if (groupGuid != null && !TextUtils.isEmpty(groupGuid)) {
                    //打开群组界面
                    MienGroupModel model = new MienGroupModel();
                    // Only the guid is set on the model passed to the group page.
                    model.setGroupGuid(groupGuid);

                    MienPageActivity.actionStart(this, model);
                }
            } else if( type.equals("user")) {//用户
                String userGuid = searchModel.getGuid();
                if( userGuid != null && !TextUtils.isEmpty(userGuid)) {
                    MienUserInfoActivity.actionStart(this, userGuid);
                }
            }
        }

    }

    /**
     * Scans the whole list for each new item and keeps the first entry with a given guid. For
     * example, with "a" already listed, a second item with "a" is dropped.
     */
    private void addToDataSource(SearchModel searchModel) {
        boolean isExist = false;
        for (SearchModel model : dataSource) {
            if(model.getGuid().equals(searchModel.getGuid())) //有相同ID
                isExist = true;
        }
        if(!isExist) {
            dataSource.add(searchModel);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
