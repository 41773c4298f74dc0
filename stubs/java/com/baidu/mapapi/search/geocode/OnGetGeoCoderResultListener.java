// Stand-in for the Baidu geocoding service, which cannot be reached here: it has no address
// data, so every lookup answers "not found" (a reverse lookup still carries the point asked about).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
