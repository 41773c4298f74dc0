// Stand-in for the Baidu geocoding service, which cannot be reached here: it has no address
// data, so every lookup answers "not found" (a reverse lookup still carries the point asked about).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    public LatLng getLocation() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
