/*
 * Lets the user pick a map position and returns it to the caller as latitude and longitude extras
 * with RESULT_OK. On creation the intent's flag extra picks a starting search: 1 geocodes the city
 * and address extras, 2 reverse-geocodes the passed coordinates, and any other value starts no
 * search. The activity's own geocoder reports to onGetGeoCodeResult and onGetReverseGeoCodeResult,
 * while each map tap runs its own short-lived geocoder. A successful result clears the map, drops
 * one marker, zooms to 18, shows the address in a popup and overwrites the shared lat and lng
 * fields. On resume it asks for location permission when needed and starts the app-wide location
 * service.
 */
package com.quavonex.zdbmerchant.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.app.MyApplication;
import com.quavonex.zdbmerchant.util.Location;

public class AddStoreMapMarkerActivity extends BaseActivity implements OnGetGeoCoderResultListener {


    @Bind(R.id.submit_txt)
    TextView submitTxt;

    /**
     * The map view and its map are created in initView and driven through the lifecycle callbacks
     * below, so they are non-null only after onCreate.
     */
    MapView mMapView = null;
    BaiduMap mBaiduMap = null;
    /**
     * Geocoder owned by the activity. It is created in initView with this activity as its listener
     * and released in onDestroy.
     */
    GeoCoder mSearch = null;
    /**
     * Marker icon shared by every marker this screen adds.
     */
    BitmapDescriptor bitmap;
    Marker marker = null;
    LatLng latLng;
    TextView textView;
    InfoWindow mInfoWindow;


    /**
     * The position that submit returns. It starts at 0,0 and is overwritten by each map tap, each
     * successful lookup and the fallback point on a failed geocode; the last writer wins.
     */
    double lat = 0, lng = 0;
    /**
     * Starting mode read from the intent: 1 looks up city and address, 2 looks up the given
     * coordinates, and anything else (0 when absent) starts no search.
     */
    int flag;
    String city, address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store_marker);
        // Binding must run after setContentView so that submitTxt exists before initView adds its
        // click listener.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_gcoding);
        //初始化搜索模块，注册事件监听

        mSearch = GeoCoder.newInstance();
        // The listener is set before geocode or reverseGeoCode is called below, so the first
        // result is delivered to this activity.
        mSearch.setOnGetGeoCodeResultListener(this);
        flag = getIntent().getIntExtra("flag", 0);

        if (flag == 1) {
            city = getIntent().getStringExtra("city");
            address = getIntent().getStringExtra("address");
            mSearch.geocode(new GeoCodeOption()
                    .city(city)
                    .address(address));
        } else if (flag == 2) {
            // Missing extras default to 0, which gives a reverse geocode at 0,0.
            lat = getIntent().getDoubleExtra("latitude", 0);
            lng = getIntent().getDoubleExtra("longitude", 0);
            LatLng x = new LatLng(lat, lng);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(x));
        }


        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //点击地图
                lat = latLng.latitude;
                lng = latLng.longitude;
                // Clearing first keeps a single marker on the map.
                mBaiduMap.clear();
                LatLng latLng1 = new LatLng(lat, lng);
                OverlayOptions overlayOptions = new MarkerOptions()
                        .position(latLng1)
                        .icon(bitmap);
                mBaiduMap.addOverlay(overlayOptions);
                // A new geocoder per tap, separate from the activity's mSearch, so tap lookups
                // never reach the activity's own result callbacks; it destroys itself inside its
                // reverse-geocode callback.
                final GeoCoder
                        mSearch = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(latLng);
                mSearch.reverseGeoCode(reverseGeoCodeOption);
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        mSearch.destroy();
                        // On failure the tapped point and its plain marker stay as the selection.
                        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            return;
                        }
                        mBaiduMap.clear();
                        //添加一个覆盖物
                        marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(reverseGeoCodeResult.getLocation()).icon(bitmap));
                        MapStatus mMapStatus = new MapStatus.Builder().target(reverseGeoCodeResult.getLocation()).zoom(18).build();
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                        // Example: a tap at 23.0, 113.0 first stores that point; if the result
                        // location differs, lat and lng are replaced by the result's coordinates.
                        lat = reverseGeoCodeResult.getLocation().latitude;
                        lng = reverseGeoCodeResult.getLocation().longitude;
                        textView = new TextView(mContext);
                        textView.setBackgroundResource(R.drawable.pop);
                        textView.setPadding(30, 20, 30, 20);
                        textView.setText(reverseGeoCodeResult.getAddress());
                        LatLng xx = new LatLng(lat, lng);
                        // The popup shows the resolved address, anchored at the result location
                        // with a -40 y offset.
                        mInfoWindow = new InfoWindow(textView, xx, -40);
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                });
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {


                // Returning false leaves POI taps unhandled here; they change no selection.
                return false;
            }
        });


        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(lat + "")) {
                } else {
                    if (TextUtils.isEmpty(lng + "")) {
                    } else {
                        // The caller reads the pick from the latitude and longitude double extras
                        // under RESULT_OK. If nothing has set them yet, they are 0 and 0.
                        setResult(RESULT_OK, new Intent().putExtra("latitude", lat).putExtra("longitude", lng));
                        finish();
                    }
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Forwarded so the map view follows the activity's lifecycle; onPause and onDestroy do the
        // same.
        mMapView.onResume();
        // Runtime permissions exist from API 23. Older versions hold them from install, so
        // location starts right away.
        if (Build.VERSION.SDK_INT >= 23) {

            int flag1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

            if (flag1 != PackageManager.PERMISSION_GRANTED) {

                // A denial leaves this flag set, so later resumes of this instance skip starting
                // location altogether.
                if (permissionRequested) {
                    return;
                }
                permissionRequested = true;
                // This request is made once per screen instance while fine location is denied.
                // Camera, storage and phone state are asked for under the same code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_CAMERA);

            } else {

                sao();

            }
        } else {
            sao();

        }
    }


    /**
     * Request code used by the single permission request in onResume and matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_CAMERA = 123;

    private boolean permissionRequested = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // Only the first result decides, which is fine location because it is first in the
                // requested array; the camera, storage and phone state results are ignored. An
                // empty array, as after an interrupted request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    sao();

                } else {
                    Toast.makeText(this, "PERMISSION Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }


    /**
     * Starts the location object held by MyApplication and stores that same instance back on it.
     * It runs on every resume that has permission, so start() may be called many times.
     */
    private void sao() {
        //定位
        MyApplication application = MyApplication.getInstance();
        Location mLocation = application.getLocation();
        mLocation.start();
        application.setmLocation(mLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Releases the activity's geocoder. Per-tap geocoders release themselves in their own
        // result callback.
        mSearch.destroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Receives the result of the flag 1 address lookup, the only geocode call on mSearch.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // On failure the user is told to go back and correct the address. A fixed fallback point
        // is then marked at zoom 14 and becomes the selection, so submitting without a tap returns
        // 23.026651, 113.1206983.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(AddStoreMapMarkerActivity.this, "抱歉，未能找到结果,请返回重新填写详细地址", Toast.LENGTH_LONG).show();

            mBaiduMap.clear();
            lat = 23.026651;
            lng = 113.1206983;
            LatLng x = new LatLng(lat, lng);
            MapStatus mMapStatus = new MapStatus.Builder().target(x).zoom(14).build();
            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(x)
                    .icon(bitmap);
            mBaiduMap.addOverlay(overlayOptions);
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);

            return;
        }
        mBaiduMap.clear();
        //添加一个覆盖物
        marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(geoCodeResult.getLocation()).icon(bitmap));
        MapStatus mMapStatus = new MapStatus.Builder().target(geoCodeResult.getLocation()).zoom(18).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        lat = geoCodeResult.getLocation().latitude;
        lng = geoCodeResult.getLocation().longitude;
        textView = new TextView(mContext);
        textView.setBackgroundResource(R.drawable.pop);
        textView.setPadding(30, 20, 30, 20);
        textView.setText(geoCodeResult.getAddress());
        // latLng is read from the marker just added, so it is the result location, the same point
        // now held in lat and lng.
        latLng = marker.getPosition();
        mInfoWindow = new InfoWindow(textView, latLng, -40);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Receives the result of the flag 2 coordinate lookup. A failure here leaves the map and lat
     * and lng as they were set from the intent, so submit returns the passed coordinates.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(AddStoreMapMarkerActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        mBaiduMap.clear();
        //添加一个覆盖物
        marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(reverseGeoCodeResult.getLocation()).icon(bitmap));
        // Resolved points are shown at zoom 18, closer than the fallback's 14.
        MapStatus mMapStatus = new MapStatus.Builder().target(reverseGeoCodeResult.getLocation()).zoom(18).build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        lat = reverseGeoCodeResult.getLocation().latitude;
        lng = reverseGeoCodeResult.getLocation().longitude;
        textView = new TextView(mContext);
        textView.setBackgroundResource(R.drawable.pop);
        textView.setPadding(30, 20, 30, 20);
        textView.setText(reverseGeoCodeResult.getAddress());
        LatLng xx = new LatLng(lat, lng);
        mInfoWindow = new InfoWindow(textView, xx, -40);
        mBaiduMap.showInfoWindow(mInfoWindow);

    }
}
