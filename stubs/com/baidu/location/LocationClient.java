// Stand-in for the Baidu location SDK's LocationClient, written for this app. No GPS device or Baidu
// location service is rebuilt: start() takes Android's last known location (GPS provider when the
// option opens GPS, then network provider) and hands it, on the main thread, to the registered
// listeners as a BDLocation; when none is known (no provider, no fix or no permission) it hands on a
// failed fix, type 62 with coordinates 4.9E-324, as the SDK does. With a scan span of 1000 ms or more
// this repeats every span until stop(), else once per start(). Coordinates are passed on as Android
// gives them (no bd09ll conversion).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = new BDLocation();
            Location last = lastKnownLocation();
            if (last == null) {
                location.setLocType(BDLocation.TypeCriteriaException);
                location.setLatitude(Double.MIN_VALUE);
                location.setLongitude(Double.MIN_VALUE);
            } else {
                location.setLocType(LocationManager.NETWORK_PROVIDER.equals(last.getProvider())
                        ? BDLocation.TypeNetWorkLocation : BDLocation.TypeGpsLocation);
                location.setLatitude(last.getLatitude());
                location.setLongitude(last.getLongitude());
                location.setRadius(last.getAccuracy());
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) handler.postDelayed(this, option.getScanSpan());
        }
    };

    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        String[] providers = option.isOpenGps()
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider on this device: try the next one
            }
        }
        return null;
    }
}
