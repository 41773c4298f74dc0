/*
 * Runs the Baidu LocationClient as a process-wide singleton that collects a short burst of fixes.
 * start registers the listener, starts the client with a one-second scan span and schedules stop
 * after ten seconds. A received fix is stored, its city is saved to preferences under "city", and
 * the client is stopped. The getters read the last fix, with fallbacks before one arrives.
 */
package com.quavonex.zdbmerchant.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.quavonex.zdbmerchant.app.MyApplication;

public class Location {
	private static Location mLocation ;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private LocationMode tempMode = LocationMode.Hight_Accuracy;
	private String tempcoor = "bd09ll";
	private int mTimes;
	private BDLocation mBDLocation;
	private static final String CITY = "city";
	private String mCity;
	private PreferencesConfig mPreferencesConfig;

	/**
	 * The no-argument Handler binds to the creating thread's Looper, so the first getInstance must
	 * run on a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stop();
		}
	};
	private Location(Context context) {
		mPreferencesConfig = MyApplication.getInstance().getPreferencesConfig();
		// Application context is used because the singleton outlives any Activity.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		initLocation();
    }

	/**
	 * Synchronized so racing first calls still build one instance; contexts passed on later calls
	 * are ignored.
	 */
	public  synchronized  static  Location getInstance(Context context){
		if(null==mLocation){
			mLocation = new Location(context);
		}
		return mLocation;
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置返回的定位结果坐标系
		option.setIsNeedAddress(true);
		option.setScanSpan(1000);// 发起定位请求的间隔，单位毫秒
		mLocationClient.setLocOption(option);
	}

	public void stop() {
		if(mLocationClient !=null){
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
	}

	public BDLocation getBDLocation(){
		return mBDLocation;
	}

	/**
	 * 开启定位
	 */
	public void start() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.registerLocationListener(mMyLocationListener);
			mLocationClient.start();
			// Caps the session at ten seconds when no fix arrives to stop it.
			mHandler.sendEmptyMessageDelayed(0, 10*1000);
		}
	}
	
	/**
	 * 
	 * 实现实位回调监听
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Counted over the instance's life; start never resets it.
			mTimes++;
			MyLog.d("mTimes:"+mTimes);
			if(mTimes>=3){
				stop();
			}
			if (location == null)
				return;
			mBDLocation = location;
			mCity = location.getCity();
			// Only a non-empty city overwrites the saved one.
			if(!TextUtils.isEmpty(mCity)){
				mPreferencesConfig.setString(CITY, mCity);
			}
			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			// Every non-null fix ends the session here; the count check above only matters for
			// null callbacks, which return before this.
			stop();
			String info = sb.toString();
			MyLog.i("BaiduLocationApiDem:"+location.getCity()+"    " + info);

		}
	}


	public String getCity() {
		// Lookup order: the last fix's city, then the saved preference, then a fixed default city.
		if(TextUtils.isEmpty(mCity)){
			mCity = mPreferencesConfig.getString(CITY);
			if(TextUtils.isEmpty(mCity)){
				mCity = "佛山市";
			}
		}
		return mCity;
	}
	/*
	 * 纬度
	 */
	public double getLatitude(){
		// -1 means no fix yet.
		return mBDLocation == null ? -1 : mBDLocation.getLatitude();
	}

	/*
	 * 经度
	 */
	public double getLongitude(){
		return mBDLocation == null ? -1 : mBDLocation.getLongitude();
	}

	public static boolean initResult = false;
	public static boolean location_result = false;
}
