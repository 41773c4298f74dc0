// Stand-in for the Baidu map SDK (a map renderer, not rebuilt here): keeps what the app puts on
// the map and draws nothing.
// A tap is turned into a LatLng around the map status's target, 0.001 degree per 100 pixels.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LatLng center = map.getMapStatus().target;
            double lat = center.latitude - (event.getY() - getHeight() / 2f) / 100000.0;
            double lng = center.longitude + (event.getX() - getWidth() / 2f) / 100000.0;
            map.tap(new LatLng(lat, lng));
        }
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
