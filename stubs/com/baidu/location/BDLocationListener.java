// Stand-in for the Baidu location SDK's BDLocationListener, written for this app: receives the
// fixes of a LocationClient. No Baidu location service is rebuilt.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
