// Stand-in for the Baidu location SDK's LocationClientOption, written for this app: it keeps whether
// GPS is to be used and the scan span. No Baidu location service is rebuilt: fixes are not converted
// to another coordinate type, so the coordinate type is not kept.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private int scanSpan;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setCoorType(String coorType) { }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
}
