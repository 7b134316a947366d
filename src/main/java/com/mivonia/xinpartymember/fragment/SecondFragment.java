/*
 * Shows a map with the user's position and lets the user search party groups by keyword, with one
 * marker for each result. A LocationClient passes fixes to MyLocationListenner, which moves the
 * location dot and centres the map on the first usable fix while isFirstLoc is set; the client is
 * stopped after each usable fix. A search replaces modelArr and the overlays in markArr. Each
 * marker's title carries its group GUID, so a tap can look up its MarkModel and open an info
 * window. That window's controls either plan a transit route from the last fix or open the group's
 * page.
 */
package com.mivonia.xinpartymember.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.MienPageActivity;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.diy.BaiduMapPopView;
import com.mivonia.xinpartymember.httpHelper.HttpCallBack;
import com.mivonia.xinpartymember.httpHelper.XNGroupHelper;
import com.mivonia.xinpartymember.model.MarkModel;
import com.mivonia.xinpartymember.model.MienGroupModel;
import com.mivonia.xinpartymember.model2.XNBaseModel;
import com.mivonia.xinpartymember.model2.XNGroupModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecondFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SecondFragment";

    private Button button_mylocation;

    private MyLocationData locData;

    // UI相关
    private BaiduMap mBaiduMap;

    private Button infoButton;
    private Button daohangButton;

    private InfoWindow mInfoWindow;
    private SearchView searchView;//地图上方的搜索框

    private TextureMapView mMapView;

    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    private int mCurrentDirection = 0;

    /**
     * The last usable fix, rounded to four decimals by formatDouble1. It stays 0.0 until a fix
     * arrives and is used as the route start point.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    private boolean isShowningInfo=false;//是否正在显示气泡

    /**
     * Marker icon created once in onCreateView and shared by every marker that addMarks adds.
     */
    BitmapDescriptor bdA;

    /**
     * modelArr holds the current search results, one per group GUID. markArr holds the overlays
     * drawn for them so that cleraOverlay can remove them.
     */
    private ArrayList<MarkModel> modelArr = new ArrayList<>();
    private ArrayList<Overlay> markArr = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map SDK must be initialised before a layout containing a TextureMapView is inflated,
        // so this comes first.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.fragment_second,null);
        button_mylocation = (Button) view.findViewById(R.id.fragment_second_baidu_btn);
        button_mylocation.setOnClickListener(this);
        bdA = BitmapDescriptorFactory
                .fromResource(R.mipmap.p2_local);
        mMapView = (TextureMapView) view.findViewById(R.id.fragment_second_baidu_mapview);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes are requested in bd09ll, the coordinate system the map uses, with GPS on and one
        // attempt every 1000 ms. The interval only matters while fixes keep failing, because a
        // usable fix stops the client.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        BaiduMap.OnMarkerClickListener markListener = new BaiduMap.OnMarkerClickListener(){
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(final Marker marker){
                // Returned to the map: true when this tap opened a window, false when no model
                // matched the marker.
                boolean flag = false;
                // Only one info window is shown at a time: any open one is closed before this
                // marker's window is built.
                if (isShowningInfo){
                    mBaiduMap.hideInfoWindow();
                    isShowningInfo  = false;
                }
                // The title is the group GUID that addMarks set, so this finds the search result
                // behind the marker.
                final MarkModel model = findModelFromModelArr(marker.getTitle());
                if (model==null){
                    DemoHelper.getInstance().showToast("坐标地点有误");
                }else {
                    BaiduMapPopView baiduMapPopView = new BaiduMapPopView(getActivity());
                    TextView textView_title = (TextView) baiduMapPopView.findViewById(R.id.baidu_map_pop_view_textview_title);
                    TextView textView_didian = (TextView) baiduMapPopView.findViewById(R.id.baidu_map_pop_view_textview_didian);
                    TextView textView_phone = (TextView) baiduMapPopView.findViewById(R.id.baidu_map_pop_view_textview_phone);
                    textView_title.setText(model.getGroupName());
                    textView_didian.setText("地点:"+model.getAddress());
                    textView_phone.setText("电话:"+model.getPhone());
                    infoButton  = (Button) baiduMapPopView.findViewById(R.id.baidu_map_pop_view_info);
                    daohangButton = (Button) baiduMapPopView.findViewById(R.id.baidu_map_pop_view_daohang);
                    View.OnClickListener listener = new View.OnClickListener(){
                        @Override
                        public void onClick(View view){
                            // The route button plans a transit route. The title text and the info
                            // button both fall to the default branch and open the group page for
                            // the marker's GUID.
                            switch (view.getId()){
                                case R.id.baidu_map_pop_view_daohang:
                                    mBaiduMap.hideInfoWindow();
                                    isShowningInfo  = false;
                                    // The start point is the last rounded fix, which is still
                                    // 0.0,0.0 if no usable fix has arrived yet.
                                    double mLat1 = mCurrentLat;
                                    double mLon1 = mCurrentLon;
                                    double mLat2 = marker.getPosition().latitude;
                                    double mLon2 = marker.getPosition().longitude;
                                    LatLng pt_start = new LatLng(mLat1, mLon1);
                                    LatLng pt_end = new LatLng(mLat2, mLon2);
                                    RouteParaOption para = new RouteParaOption().startPoint(pt_start).endPoint(pt_end).busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
                                    try {
                                        BaiduMapRoutePlan.openBaiduMapTransitRoute(para,getContext());
                                        BaiduMapRoutePlan.setSupportWebRoute(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Called whether or not opening the route threw, since it sits
                                    // outside the try.
                                    BaiduMapRoutePlan.finish(getContext());
                                    break;
                                default:
                                    mBaiduMap.hideInfoWindow();
                                    isShowningInfo  = false;
                                    if (marker.getTitle()!=null) {
                                        MienGroupModel mienGroupModel = new MienGroupModel();
                                        mienGroupModel.setGroupGuid(marker.getTitle());
                                        MienPageActivity.actionStart(getContext(), mienGroupModel);
                                    }else {
                                        DemoHelper.getInstance().showToast("mark.getTitle=null");
                                    }
                                    break;
                            }
                        }
                    };
                    textView_title.setOnClickListener(listener);
                    daohangButton.setOnClickListener(listener);
                    infoButton.setOnClickListener(listener);
                    LatLng ll = marker.getPosition();
                    //创建InfoWindow，传入view， 地理坐标，y 轴偏移量
                    mInfoWindow = new InfoWindow(baiduMapPopView, ll, -47);
                    //显示此infoWindow
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // Recorded so that a map tap, the location button or the next marker tap can
                    // close this window first.
                    isShowningInfo = true;
                    flag = true;
                }
                return flag;
            }
        };
        mBaiduMap.setOnMarkerClickListener(markListener);
        mBaiduMap.setOnMapClickListener(clickListener);
        setUpSearchView(view);
        return view;
    }

    private void setUpSearchView(View v){
        searchView = (SearchView) v.findViewById(R.id.fragment_second_searchview);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();//searchView去除焦点
                httpSearch(query);
                // Returning false leaves the SearchView's own submit handling in place after the
                // request is sent.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
    }

    private void httpSearch(String query){
        // An empty query only shows a toast, and the markers on the map stay as they are.
        if (TextUtils.isEmpty(query)){
            DemoHelper.getInstance().showToast("搜索内容不能为空");
        }else {
            // Requests page 1 with up to 20 groups. A non-empty reply replaces every marker on the
            // map.
            new XNGroupHelper().search(getContext(), query, 1, 20, new HttpCallBack() {
                @Override
                public void result(XNBaseModel baseModel) {
                    if (baseModel!=null){
                        XNGroupModel groupModel = (XNGroupModel)baseModel;
                        // A null reply or a null list leaves the current markers untouched. An
                        // empty list clears them and shows a toast.
                        if (groupModel.getLists()!=null){
                            if (groupModel.getLists().size()>0){
                                modelArr.clear();
                                cleraOverlay();
                                for (int i=0;i<groupModel.getLists().size();i++){
                                    MarkModel model = new MarkModel();
                                    model.setAddress(groupModel.getLists().get(i).getAddress());
                                    model.setCoverKey(groupModel.getLists().get(i).getCoverKey());
                                    model.setCoverUrl(groupModel.getLists().get(i).getCoverUrl());
                                    model.setEmail(groupModel.getLists().get(i).getEmail());
                                    model.setFax(groupModel.getLists().get(i).getFax());
                                    model.setGroupGuid(groupModel.getLists().get(i).getGroupGuid());
                                    model.setGroupName(groupModel.getLists().get(i).getName());
                                    model.setLatitude(groupModel.getLists().get(i).getLatitude());
                                    model.setLongitude(groupModel.getLists().get(i).getLongitude());
                                    model.setMobile(groupModel.getLists().get(i).getPhone());
                                    model.setPhone(groupModel.getLists().get(i).getPhone());
                                    // Duplicate GUIDs in a reply are kept only once, so each group
                                    // gets one marker and one lookup entry.
                                    addToModelArr(model);
                                }
                                // Markers are drawn only after the whole reply has been collected,
                                // so the bounds fit covers every result.
                                addMarks();
                            }else {
                                modelArr.clear();
                                cleraOverlay();
                                DemoHelper.getInstance().showToast("搜索结果为空");
                            }
                            searchView.clearFocus();//searchView去除焦点
                        }
                    }
                }
            });
        }
    }

    BaiduMap.OnMapClickListener clickListener = new BaiduMap.OnMapClickListener() {
        //地图点击事件
        public void onMapClick(LatLng latlng){
            // Any tap on the map closes the keyboard and the open info window. Returning false
            // from onMapPoiClick leaves POI taps to the map.
            searchView.clearFocus();//searchView去除焦点
            if (isShowningInfo){
                mBaiduMap.hideInfoWindow();
                isShowningInfo  = false;
            }
        }

        public boolean onMapPoiClick(MapPoi poi){
            return false;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_second_baidu_btn:
                // isFirstLoc true means a centring fix is still pending, so the press only reports
                // that locating is in progress. Otherwise the client is restarted and the flag is
                // set, so the next usable fix recentres the map at zoom 18.
                if (isFirstLoc){
                    DemoHelper.getInstance().showToast("定位中...");
                }else {
                    searchView.clearFocus();//searchView去除焦点
                    if (isShowningInfo){
                        mBaiduMap.hideInfoWindow();
                        isShowningInfo  = false;
                    }
                    mLocClient.start();
                    isFirstLoc = true;
                }
                break;
            default: break;
        }
    }

    /**
     * Linear scan by GUID. Each stored entry's GUID is used as the receiver of equals, so stored
     * entries must have a non-null GUID.
     */
    private void addToModelArr(MarkModel model){
        boolean isExist = false;
        for (int i=0;i<modelArr.size();i++){
            MarkModel subModle = modelArr.get(i);
            String subGroupGuid = subModle.getGroupGuid();
            if (subGroupGuid.equals(model.getGroupGuid())){
                isExist = true;
            }
        }
        if (!isExist){
            modelArr.add(model);
        }
    }

    /**
     * Returns null for an empty GUID or for one that matches no current result, and the marker
     * listener turns that null into a toast.
     */
    private MarkModel findModelFromModelArr(String groupGuid){
        MarkModel findModel = null;
        if (!TextUtils.isEmpty(groupGuid)){
            for (MarkModel model : modelArr){
                if (model.getGroupGuid().equals(groupGuid)){
                    findModel = model;
                    break;
                }
            }
        }
        return findModel;
    }

    /**
     * Adds one draggable, drop-animated marker for each result, titled with its group GUID, then
     * moves the camera to fit a bounds around all of them. It is called only after a non-empty
     * reply, so the bounds always has at least one point.
     */
    private void addMarks(){
        List<LatLng> points = new ArrayList<>();
        for (int i=0;i<modelArr.size();i++){
            MarkModel model = modelArr.get(i);
            Log.e(TAG, "addMarks: "+mCurrentLon+":"+mCurrentLat);
            LatLng latLng = new LatLng(model.getLatitude(), model.getLongitude());
            MarkerOptions ooA = new MarkerOptions()
                    .position(latLng).icon(bdA).zIndex(9).draggable(true)
                    .title(model.getGroupGuid());
            ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
            Overlay overlay = mBaiduMap.addOverlay(ooA);
            markArr.add(overlay);
            // Location updates stay off while results are shown. Only the location button starts
            // them again, so a fix still pending is given up.
            mLocClient.stop();
            isFirstLoc = false;
            // The same coordinates are collected again here so the bounds built below covers
            // exactly the markers placed.
            LatLng p=new LatLng(model.getLatitude(), model.getLongitude());
            points.add(p);
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(LatLng p:points){
            builder = builder.include(p);
        }
        LatLngBounds latlngBounds = builder.build();
        // The fit uses the map view's current pixel width and height, so the view must already be
        // laid out.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds,mMapView.getWidth(),
                mMapView.getHeight());
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Removes every drawn marker, closes any info window and empties markArr. modelArr is cleared
     * separately by the caller.
     */
    private void cleraOverlay(){
        for (int i=0;i<markArr.size();i++){
            Overlay overlay =markArr.get(i);
            overlay.remove();
        }
        mBaiduMap.hideInfoWindow();
        markArr.clear();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The map view is told about each lifecycle step, and the SDK needs this to pause and
        // resume its rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Updates are stopped before the map is destroyed. mMapView is then set to null so that a
        // late fix is dropped by the listener's null check.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView= null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * True while a fix should recentre the map. It starts true, is cleared by the first usable fix
     * or by addMarks, and is set again by the location button.
     */
    boolean isFirstLoc = true;

    /**
     * Rounds to four decimals: 39.915123 times 10000 is 399151.23, which rounds to 399151 and
     * divides back to 39.9151.
     */
    public static double formatDouble1(double d) {
        return (double)Math.round(d * 10000) / 10000;
    }

    /**
     * Receives fixes from mLocClient. It updates the location dot with each usable fix and centres
     * the map only when isFirstLoc is set.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e(TAG, "onReceiveLocation: "+location);
            // mMapView is null once onDestroy has run, so fixes arriving after that are ignored.
            if (location == null  || mMapView == null){
                return ;
            }
            // A failed fix (no GPS, network or permission) has no position: the client runs on
            // until a fix arrives.
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation){
                return ;
            }
            // The rounded copies are kept for routing, while the location dot below is given the
            // unrounded values.
            mCurrentLat = formatDouble1(location.getLatitude());
            mCurrentLon = formatDouble1(location.getLongitude());
            locData = new MyLocationData.Builder().accuracy(0)
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first usable fix after the flag is set moves the camera, so later fixes do
            // not pull the view away from search results.
            if(isFirstLoc){
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
            // Each usable fix stops the client, so the dot holds one position until the location
            // button starts the client again.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
            Log.e(TAG, "onReceivePoi: "+poiLocation);
        }
    }
}
