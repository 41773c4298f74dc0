// Stand-in for the Baidu geocoding service, which cannot be reached here: it has no address
// data, so every lookup answers "not found" (a reverse lookup still carries the point asked about).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
