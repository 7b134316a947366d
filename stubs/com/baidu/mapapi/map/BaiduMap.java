// Stand-in for the Baidu map SDK's BaiduMap, written for this app. No map renderer is rebuilt: it
// keeps the overlays, the shown info window, the camera status, the my-location data and the click
// listeners, and projects points to pixels of its MapView (Web Mercator, 256 px tiles) so that a
// tap can hit a marker. performMarkerClick/performMapClick call the listeners for taps and tests.
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        overlays.add(marker);
        view.invalidate();
        return marker;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    /** The overlays currently on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.showInfoWindowView(window, toScreen(window.getPosition()));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow.getView());
        infoWindow = null;
    }

    /** The info window now shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Moves the camera at once; there is no animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.apply(mapStatus);
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Calls the marker click listener as a tap on the marker would; returns whether it handled it. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Calls the map click listener as a tap on the map at that point would. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private double pixelsPerRadian() {
        return 256 * Math.pow(2, mapStatus.zoom) / (2 * Math.PI);
    }

    PointF toScreen(LatLng point) {
        double scale = pixelsPerRadian();
        return new PointF(
                (float) (view.getWidth() / 2.0 + Math.toRadians(point.longitude - mapStatus.target.longitude) * scale),
                (float) (view.getHeight() / 2.0 - (mercatorY(point.latitude) - mercatorY(mapStatus.target.latitude)) * scale));
    }

    LatLng fromScreen(float x, float y) {
        double scale = pixelsPerRadian();
        double mercator = mercatorY(mapStatus.target.latitude) - (y - view.getHeight() / 2.0) / scale;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(mercator)) - Math.PI / 2),
                mapStatus.target.longitude + Math.toDegrees((x - view.getWidth() / 2.0) / scale));
    }

    /** A tap at view pixels: the top-most marker within the radius gets it, otherwise the map. */
    void tap(float x, float y, float radius) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) continue;
            Marker marker = (Marker) overlays.get(i);
            PointF p = toScreen(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= radius) {
                performMarkerClick(marker);
                return;
            }
        }
        performMapClick(fromScreen(x, y));
    }
}
