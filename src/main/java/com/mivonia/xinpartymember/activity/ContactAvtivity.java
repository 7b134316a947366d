/*
 * Shows a paged, pull-to-refresh list of users that can be switched to paged keyword search. The
 * plain list request (what 1) and the search request (what 2) both post pageIndex and pageSize as
 * JSON and share one NoHttpListener, which parses the result array, appends users not yet in
 * dataSource and stops both refresh indicators. pageIndex, isSearch and searchText are shared
 * state: refresh resets them to the plain list, submitting a query switches to search mode, and
 * loadMore asks for the next page of whichever mode is active. The adapter is given dataSource,
 * and each change to it is followed by notifyDataSetChanged.
 */
package com.mivonia.xinpartymember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.adapter.ContactAdapter;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model.UserModel;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactAvtivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private static final String TAG = "ContactAvtivity";
    private TextView textView_title;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listView;
    private ContactAdapter adapter;
    /**
     * Handed to ContactAdapter in onCreate; this activity clears and appends to it in place and
     * never reassigns it, then calls notifyDataSetChanged.
     */
    private List<UserModel> dataSource = new ArrayList<> ();

    public static void actionStart(Context context)
    {
        Intent intent = new Intent ( context, ContactAvtivity.class );
        context.startActivity ( intent );
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_contact_avtivity );
        textView_title = (TextView) findViewById ( R.id.title_textView );
        textView_title.setText ( "单聊" );

        pullToRefreshLayout = (PullToRefreshLayout) findViewById ( R.id.contact_activity_pullLayout );
        pullToRefreshLayout.setRefreshListener ( baseRefreshListener );
        listView = (ListView) findViewById ( R.id.contact_activity_listview );

        adapter = new ContactAdapter ( this, dataSource );
        listView.setAdapter ( adapter );

        listView.setOnItemClickListener ( this );

        // Loads the first page at start with pageIndex 1 and isSearch false; setUpSearchView runs
        // after this call and is where the searchView field used in onSucceed gets assigned.
        httpGetUserList ();//请求用户列表

        setUpSearchView ();
    }

    /**
     * Next page to request; advanced in onSucceed only after a full page arrives, and reset to 1
     * by refresh and by a new search.
     */
    private int pageIndex = 1;//当前页
    private int pageSize = 10;//每页获取十条的数据

    /**
     * Chooses which request loadMore sends; true from a submitted non-empty query until the next
     * pull-to-refresh.
     */
    private boolean isSearch = false;//未进行搜索
    private String searchText;//查询的关键字
    /**
     * 请求用户列表信息
     */
    private void httpGetUserList ()
    {
        // Any exception while building the body or queueing the request is caught and only shown
        // as a toast; pageIndex is left unchanged.
        Request<String> request = NoHttp.createStringRequest ( Api.url_user_list, RequestMethod.POST );

        try
        {
            JSONObject parame = new JSONObject ();
            parame.put ( "pageIndex", pageIndex );
            parame.put ( "pageSize", pageSize );
            Log.e ( TAG, "httpGetUserList: parame = " + parame );
            request.setDefineRequestBodyForJson ( parame );
            NoHttpCallBack.getInstance ().add ( this, 1, request, noHttpListener, true, true );
        } catch (Exception e)
        {
            DemoHelper.getInstance ().showToast ( "请求失败" );
            e.printStackTrace ();
        }
    }

    private BaseRefreshListener baseRefreshListener = new BaseRefreshListener ()
    {
        @Override
        public void refresh ()
        {
            // Clearing first means the reload rebuilds the list from page 1; the adapter is only
            // notified once the reply is handled in onSucceed.
            dataSource.clear ();//清空数据源
            pageIndex = 1;//重置页码值  不然会继承以前页码值

            isSearch = false;//现阶段是为进行搜索
            searchText = "";

            httpGetUserList ();
        }

        @Override
        public void loadMore ()
        {
            // 加载下一页数据
            if (!isSearch)
            {
                //当前没有搜索
                httpGetUserList ();
            } else
            {
                //当前进行了一个搜索
                httpSearch ();
            }
        }
    };

    /**
     * Skips a user whose userGuid matches one already listed, found by a linear scan. This keeps
     * rows unique when the same page is requested twice, which happens when a short page leaves
     * pageIndex unchanged and loadMore asks for it again.
     */
    private void addToDataSource ( UserModel usermodel )
    {
        for (UserModel model : dataSource)
        {
            if (model.getUserGuid ().equals ( usermodel.getUserGuid () )) return;
        }
        dataSource.add ( usermodel );
    }

    private NoHttpListener noHttpListener = new NoHttpListener ()
    {
        @Override
        public void onSucceed ( int what, Response response )
        {
            Log.e ( TAG, "onSucceed: response = " + response );
            // Handles replies for both the list (1) and search (2) requests; any other what code
            // is ignored, including the indicator reset below.
            if (what == 1 || what == 2)
            {
                if (response.responseCode () == 200)
                {
                    try
                    {
                        final JSONObject object = new JSONObject ( response.get ().toString () );
                        JSONArray array = object.getJSONArray ( "result" );
                        if (array != null && array.length () > 0)
                        {
                            // A page only counts as done when it is full: with pageSize 10, a
                            // reply of 10 moves pageIndex from 1 to 2, but a reply of 4 keeps it
                            // at 1, so the next loadMore fetches page 1 again and addToDataSource
                            // drops the 4 repeats.
                            if (array.length () >= pageSize)
                            {
                                pageIndex++;//页码值加一
                            }
                            for (int i = 0 ; i < array.length () ; i++)
                            {
                                UserModel userModel = new Gson ().fromJson ( array.getJSONObject ( i ).toString (), UserModel.class );
                                // The image address is copied from the coverUrl field into logoUrl
                                // after the Gson mapping; optString gives an empty string when
                                // that field is absent.
                                userModel.setLogoUrl ( array.getJSONObject ( i ).optString ( "coverUrl" ) );
                                addToDataSource ( userModel );
                            }
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged ();
                            }
                        } else
                        {
                            // An empty result array only reports that there is no more data and
                            // leaves pageIndex and dataSource as they are.
                            DemoHelper.getInstance ().showToast ( "没有更多数据" );
                        }
                    } catch (Exception e)
                    {
                        DemoHelper.getInstance ().showToast ( "解析数据失败" );
                        e.printStackTrace ();
                    }
                    // Taking focus from the search box after any 200 reply hides its keyboard;
                    // this runs even when parsing failed.
                    searchView.clearFocus ();
                } else
                {
                    DemoHelper.getInstance ().showToast ( "请求失败" );
                }

                // Both indicators are stopped so that whichever gesture started the request ends
                // its spinner, including on a non-200 reply (and in onFailed on no reply).
                pullToRefreshLayout.finishLoadMore ();
                pullToRefreshLayout.finishRefresh ();
            }
        }

        @Override
        public void onFailed ( int what, Response response )
        {
            DemoHelper.getInstance ().showToast ( "请求错误" );
            pullToRefreshLayout.finishLoadMore ();
            pullToRefreshLayout.finishRefresh ();
        }
    };

    @Override
    public void onItemClick ( AdapterView<?> parent, View view, int position, long id )
    {
        // Tapping a row only takes focus away from the search box.
        if (searchView != null)
        {
            searchView.clearFocus ();
        }
    }


    //设置SearchView  搜索功能的逻辑
    private SearchView searchView;

    private void setUpSearchView ()
    {
        searchView = (SearchView) findViewById ( R.id.contact_activity_searchview );
        searchView.clearFocus ();//清除SearchView的默认焦点

        searchView.setOnQueryTextListener ( new SearchView.OnQueryTextListener ()
        {
            @Override
            public boolean onQueryTextSubmit ( String query )
            {
                //常用于搜索框查询按钮的点击事件
                //query : 默认为当前searchView中的文字内容
                searchText = query;
                // TextUtils.isEmpty catches both null and the empty string, so a blank submit
                // leaves isSearch, pageIndex and the list as they are.
                if (TextUtils.isEmpty ( searchText ))
                {
                    DemoHelper.getInstance ().showToast ( "搜索内容不能为空" );
                } else
                {
                    searchView.clearFocus ();//取消对焦
                    pageIndex = 1;//页码归零
                    isSearch = true;//当前状态为 搜索  搜索到的结果也需要分页

                    //搜索前将数据源清空
                    dataSource.clear ();
                    adapter.notifyDataSetChanged ();
                    httpSearch ();
                }
                // Returning false leaves the SearchView to carry out its default submit handling
                // as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange ( String newText )
            {
                //当搜索文字改变的事件
                //newText：新输入的文字
                return false;
            }
        } );

    }

    /**
     * 进行搜索
     */
    private void httpSearch ()
    {
        Request<String> request = NoHttp.createStringRequest ( Api.url_user_search, RequestMethod.POST );
        try
        {
            JSONObject parame = new JSONObject ();//参数
            parame.put ( "pageIndex", pageIndex );
            parame.put ( "pageSize", pageSize );
            // searchText stays stored between calls, so loadMore in search mode re-sends the same
            // keyword with the next pageIndex.
            parame.put ( "content", searchText );//要想查询的内容
            request.setDefineRequestBodyForJson ( parame );
            // Queued with what 2 so onSucceed handles it like the list reply; unlike
            // httpGetUserList, an exception here is only logged and no toast is shown.
            NoHttpCallBack.getInstance ().add ( this, 2, request, noHttpListener, true, true );
        } catch (Exception e)
        {
            Log.e ( TAG, "httpSearch: " + e.toString () );
            e.printStackTrace ();
        }
    }
}
