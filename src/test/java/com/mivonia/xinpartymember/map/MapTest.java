/*
 * Tests the map tab on the home screen and the standalone map screen, using Robolectric's location
 * manager to supply fixes and the map library's objects to inspect markers, info windows and the
 * camera. setLocation grants the fine-location permission and sets the GPS provider's last known
 * location; openMapTab signs in, opens the home screen and switches to the second tab. marker
 * finds a group's marker by its title, which holds the group guid. Several tests start with no
 * location and set one later, checking that each screen picks up a fix that arrives after it
 * opened.
 */
package com.mivonia.xinpartymember.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.SearchView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.mivonia.xinpartymember.BackendTestCase;
import com.mivonia.xinpartymember.BaiDuMap.BaiduMapActivity;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.activity.HomeActivity;
import com.mivonia.xinpartymember.activity.MienPageActivity;
import com.mivonia.xinpartymember.model.MienGroupModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The map tab and the single-location map screen, with the location and map stand-ins. */
public class MapTest extends BackendTestCase {
    private static final String GROUP4 = BranchTest.GROUP4;

    /** The device's last known location, as the location stand-in reads it. */
    static void setLocation(double latitude, double longitude) {
        // The permission is granted on every call, so a test may set a location before or after it
        // opens a screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The map tab of the home screen of a signed-in member. */
    private static Activity openMapTab() {
        signIn(ZHANGSAN, GROUP1);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab2).performClick();
        // Running the posted main-looper work completes the tab switch and its fragment's start-up
        // before the map is read.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.fragment_second_baidu_mapview)).getMap();
    }

    private static Marker marker(BaiduMap map, String title) {
        for (Overlay overlay : map.getOverlays()) {
            // Every overlay is cast to Marker, so the map must hold only markers when this runs;
            // null means no marker has that title.
            if (title.equals(((Marker) overlay).getTitle())) return (Marker) overlay;
        }
        return null;
    }

    @Test
    public void mapTabShowsPositionAndGroupMarkersWithPopup() {
        setLocation(39.91234567, 116.40456789);
        Activity home = openMapTab();
        BaiduMap map = map(home);
        // The location layer and the camera target must both land on the exact latitude, within
        // nine decimals.
        assertEquals(39.91234567, map.getLocationData().latitude, 1e-9);
        assertEquals(39.91234567, map.getMapStatus().target.latitude, 1e-9);

        ((SearchView) home.findViewById(R.id.fragment_second_searchview)).setQuery("第四", true);
        waitFor(() -> map.getOverlays().size() == 1);
        Marker marker = marker(map, GROUP4);
        // The single matching branch gets one marker, titled by its guid and placed at the
        // branch's stored latitude.
        assertEquals(39.945, marker.getPosition().latitude, 1e-9);

        assertTrue(map.performMarkerClick(marker));
        View popup = map.getInfoWindow().getView();
        assertEquals("第四党支部", textOf(popup, R.id.baidu_map_pop_view_textview_title));
        assertEquals("地点:和平路4号", textOf(popup, R.id.baidu_map_pop_view_textview_didian));
        assertEquals("电话:010-60000004", textOf(popup, R.id.baidu_map_pop_view_textview_phone));

        // the transit route goes to the marker
        map.getInfoWindow().getView().findViewById(R.id.baidu_map_pop_view_daohang).performClick();
        // The route button must close the pop-up, and the started intent is a geo URI for the
        // marker's coordinates.
        assertNull(map.getInfoWindow());
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals("geo:39.945,116.434?q=39.945,116.434", route.getDataString());

        // the details button opens the group page
        map.performMarkerClick(marker);
        map.getInfoWindow().getView().findViewById(R.id.baidu_map_pop_view_info).performClick();
        Intent page = assertStarted(home, MienPageActivity.class);
        assertEquals(GROUP4, ((MienGroupModel) page.getSerializableExtra("miengroupmodel_data")).getGroupGuid());
    }

    @Test
    public void mapSearchReplacesMarkersAndClearsOnNoResult() {
        setLocation(39.9, 116.4);
        Activity home = openMapTab();
        BaiduMap map = map(home);
        SearchView search = home.findViewById(R.id.fragment_second_searchview);

        search.setQuery("党支部", true);
        // The query is expected to give six branches, one marker each.
        waitFor(() -> map.getOverlays().size() == 6);
        // the camera is fitted around all markers
        assertTrue(map.getMapStatus().target.latitude > 39.915 && map.getMapStatus().target.latitude < 39.965);

        // a tap on the map closes an open pop-up
        map.performMarkerClick(marker(map, GROUP4));
        map.performMapClick(new LatLng(39.9, 116.4));
        assertNull(map.getInfoWindow());

        // a new search replaces the markers
        search.setQuery("第二", true);
        waitFor(() -> map.getOverlays().size() == 1);
        // The marker from the new search is looked up by its group guid as title.
        assertNotNull(marker(map, "10000000-0000-0000-0000-000000000002"));

        search.setQuery("没有这个支部", true);
        waitFor(() -> map.getOverlays().isEmpty());
        // An empty result must clear every marker and show a toast.
        assertEquals("搜索结果为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationButtonWaitsForTheFixThenRecentres() {
        Activity home = openMapTab();
        BaiduMap map = map(home);
        // no location known yet: the button only says it is locating
        home.findViewById(R.id.fragment_second_baidu_btn).performClick();
        assertEquals("定位中...", ShadowToast.getTextOfLatestToast());
        // No location data has been set on the map yet.
        assertNull(map.getLocationData());
        // the client runs on: a later scan brings the fix
        setLocation(29.0, 119.0);
        // Advancing the looper one second lets the repeated location scan run and pick up the fix
        // set just above.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(29.0, map.getLocationData().latitude, 1e-9);

        // after a fix and a search moved the camera, the button fetches the position again
        setLocation(30.0, 120.0);
        Activity other = openMapTab();
        BaiduMap map2 = map(other);
        ((SearchView) other.findViewById(R.id.fragment_second_searchview)).setQuery("第四", true);
        // Comparing with == works because the camera target must be exactly the marker's latitude
        // after the search.
        waitFor(() -> map2.getMapStatus().target.latitude == 39.945);
        setLocation(31.0, 121.0);
        other.findViewById(R.id.fragment_second_baidu_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(31.0, map2.getLocationData().latitude, 1e-9);
        assertEquals(31.0, map2.getMapStatus().target.latitude, 1e-9);
        // After the click the camera is centred on the new fix at zoom 18.
        assertEquals(18.0f, map2.getMapStatus().zoom, 0);

        // a search answered before the first fix gives that fix up: the button asks for it again
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // With the last known location cleared, this third tab opens without a fix.
        Activity third = openMapTab();
        ((SearchView) third.findViewById(R.id.fragment_second_searchview)).setQuery("第四", true);
        waitFor(() -> map(third).getOverlays().size() == 1);
        setLocation(32.0, 122.0);
        third.findViewById(R.id.fragment_second_baidu_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The camera must end on the fix set just before the click, despite the search that came
        // first.
        assertEquals(32.0, map(third).getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void baiduMapActivityMarksTheLocationOnceWithPopup() {
        BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class, new Intent()).setup().get();
        // Idling the looper runs the screen's queued start-up work, including its first location
        // attempt, which finds no fix.
        ShadowLooper.idleMainLooper();
        BaiduMap map = ((MapView) activity.findViewById(R.id.activity_baidu_map_mapview)).getMap();
        // no location known yet: nothing is marked, and a later scan brings the fix
        assertTrue(map.getOverlays().isEmpty());
        setLocation(39.91234567, 116.40456789);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<Overlay> overlays = map.getOverlays();
        assertEquals(1, overlays.size());
        Marker marker = (Marker) overlays.get(0);
        // The expected position is the location rounded to four decimals plus 0.00005: 39.91234567
        // gives 39.9123 + 0.00005 and 116.40456789 gives 116.4046 + 0.00005.
        assertEquals(39.9123 + 0.00005, marker.getPosition().latitude, 1e-9);
        assertEquals(116.4046 + 0.00005, marker.getPosition().longitude, 1e-9);
        assertEquals(18.0f, map.getMapStatus().zoom, 0);

        assertTrue(map.performMarkerClick(marker));
        assertNotNull(map.getInfoWindow());
        map.getInfoWindow().getView().findViewById(R.id.baidu_map_pop_view_info).performClick();
        // The info button must close the pop-up, and one marker remains, so the location is not
        // marked a second time.
        assertNull(map.getInfoWindow());
        assertEquals(1, map.getOverlays().size());
    }
}
