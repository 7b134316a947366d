// Stand-in for the Baidu location SDK's LocationClientOption, written for this app: it keeps whether
// GPS is to be used. No Baidu location service is rebuilt: fixes are not converted to another
// coordinate type and each start() gives one fix, so coordinate type and scan span are not kept.
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setCoorType(String coorType) { }
    public void setScanSpan(int scanSpan) { }
}
