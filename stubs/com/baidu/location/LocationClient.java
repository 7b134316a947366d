// Stand-in for the Baidu location SDK's LocationClient, written for this app. No GPS device or Baidu
// location service is rebuilt: start() takes Android's last known location (GPS provider when the
// option opens GPS, then network provider) and hands it once, on the main thread, to the registered
// listeners as a BDLocation, unless stop() comes first. Coordinates are passed on as Android gives
// them (no bd09ll conversion); nothing is delivered when no location is known.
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

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                Location last = lastKnownLocation();
                if (last == null) return;
                BDLocation location = new BDLocation();
                location.setLatitude(last.getLatitude());
                location.setLongitude(last.getLongitude());
                location.setRadius(last.getAccuracy());
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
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
