/*
 * Shows a Baidu map centred on the device's first usable location fix and drops a marker beside
 * it. onCreate initialises the SDK, turns on the my-location layer, starts a LocationClient whose
 * callbacks go to MyLocationListenner, and installs a marker click handler. The listener passes
 * the fix to the map, animates the camera on the first fix, adds a marker, then stops the client,
 * so one handled fix ends location updates. Tapping a marker opens a BaiduMapPopView bubble whose
 * button hides it again. The lifecycle methods forward pause, resume and destroy to the MapView,
 * and onDestroy nulls the view so later callbacks are dropped.
 */
package com.mivonia.xinpartymember.BaiDuMap;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.diy.BaiduMapPopView;

import java.text.DecimalFormat;

public class BaiduMapActivity extends AppCompatActivity  implements SensorEventListener {
    private static final String TAG = "BaiduMapActivity";

    private Button infoButton;

    // 地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private SensorManager mSensorManager;//位置传感器管理对象
    /**
     * Set from each fix's radius but not passed to the map, which is given an accuracy of 0
     * instead.
     */
    private float mCurrentAccracy;//当前的位置信息精确度
    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private MyLocationData locData;
    private InfoWindow mInfoWindow;   // 弹出的气泡popupwindow;

    BitmapDescriptor mCurrentMarker;//地图上用于展示定位结果的“天地图标”
    private MyLocationConfiguration.LocationMode mCurrentMode;

    private static final int accuracyCircleFillColor = 0xAAFFFF88;
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;

    boolean isFirstLoc = true; // 是否首次定位
    BitmapDescriptor bdA;//地址图标

    DecimalFormat df = new DecimalFormat("#.##");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised with the application context before the layout holding the
        // MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_baidu_map);

        //图标
        bdA =   BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_geo);

        mMapView =  findViewById(R.id.activity_baidu_map_mapview);
        mBaiduMap = mMapView.getMap();

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);

        mLocClient.registerLocationListener(myListener); // 注册监听函数
        //设置定位参数包
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but updates end once the listener stops the client after
        // the first usable fix.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option); // 设置定位参数
        mLocClient.start(); // 开启定位SDK


        //marker点击listener
        BaiduMap.OnMarkerClickListener markListener=new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                BaiduMapPopView baiduMapPopView = new BaiduMapPopView(BaiduMapActivity.this);

                infoButton = baiduMapPopView.findViewById(R.id.baidu_map_pop_view_info);
                infoButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //让气泡隐藏
                        mBaiduMap.hideInfoWindow();
                    }
                });
                //获得marker中的经纬度信息
                LatLng ll=marker.getPosition();

                // The bubble is anchored at the marker's position and shifted by -47 pixels on the
                // y axis; each tap builds a new pop view and InfoWindow that replace the one
                // shown.
                mInfoWindow = new InfoWindow(baiduMapPopView,ll,-47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true marks the click as handled.
                return true;
            }
        };
        mBaiduMap.setOnMarkerClickListener(markListener);


    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.e(TAG, "onSensorChanged: " + event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.e(TAG, "onAccuracyChanged: " + sensor + " accuracy:" + accuracy);
    }


    public class MyLocationListenner implements BDLocationListener {


        @Override
        public void onReceiveLocation(BDLocation location) {

            Log.e(TAG, "onReceiveLocation: " + location);

            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // A failed fix (no GPS, network or permission) has no position: the client runs on
            // until a fix arrives.
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation)
                return;


            // The stored coordinates are rounded to 4 places by formatDouble1, while the location
            // layer and the camera below use the unrounded values.
            mCurrentLat=formatDouble1(location.getLatitude());
            mCurrentLon=formatDouble1(location.getLongitude());
            mCurrentAccracy = location.getRadius();


            // Accuracy is set to 0 rather than the fix radius, and direction stays 0 because
            // nothing in this class changes mCurrentDirection.
            locData = new MyLocationData.Builder()
                    .accuracy(0)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);



            // Only the first fix moves the camera, animating it to the fix at zoom 18.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));

            }

            //当前纬度，经度
            LatLng latLng=new LatLng(mCurrentLat+0.00005,mCurrentLon+0.00005);

            MarkerOptions ooA = new MarkerOptions().position(latLng).icon(bdA)
                    .zIndex(9).draggable(true);

            //掉下动画
            ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
            mBaiduMap.addOverlay(ooA);

            // Stopping here ends updates after one fix that passes the checks above, so normally
            // one marker is added for each created activity.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {

            Log.e(TAG, "onReceivePoi: " + poiLocation);
        }


    }


    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Clearing the field makes onReceiveLocation return early for any fix delivered after
        // destruction.
        mMapView = null;
        super.onDestroy();

    }

    /**
     * 保留4位小数 四舍五入
     */
    public static double formatDouble1(double d) {
        // Math.round yields a long that is cast back before dividing; e.g. 31.123456 becomes
        // 311234.56, rounds to 311235 and returns 31.1235, with halves rounding toward positive
        // infinity.
        return (double)Math.round(d*10000)/10000;
    }

}
