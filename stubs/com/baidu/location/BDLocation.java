// Stand-in for the Baidu location SDK's BDLocation, written for this app: one position fix
// (latitude, longitude, accuracy radius in metres) and its type, as the SDK codes it: 61 a GPS fix,
// 161 a network fix, 62 no fix (no location service or permission; the coordinates are then
// 4.9E-324). No Baidu location service is rebuilt.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude;
    private double longitude;
    private float radius;

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }

    @Override
    public String toString() {
        return "BDLocation{" + locType + ": " + latitude + "," + longitude + " r=" + radius + "}";
    }
}
