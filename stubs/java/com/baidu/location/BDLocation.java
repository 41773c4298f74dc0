// Stand-in for the Baidu location SDK (a device): one location fix, as the app reads it.
package com.baidu.location;

/**
 * One location fix, built from a latitude, longitude, city and address.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public String getCity() { return city; }
    public String getTime() { return ""; }
    /**
     * Always the network type in this stub, whereas the Baidu SDK reports how each fix was
     * obtained. getTime gives an empty string rather than the fix's time.
     */
    public int getLocType() { return TypeNetWorkLocation; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return 0; }
    public float getSpeed() { return 0; }
    public int getSatelliteNumber() { return 0; }
    public String getAddrStr() { return addrStr; }
    public float getDirection() { return 0; }
    public int getOperators() { return 0; }
}
