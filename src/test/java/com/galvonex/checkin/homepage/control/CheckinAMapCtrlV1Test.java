/*
 * Tests CheckinAMapCtrlV1 directly on a bare Activity and MapView, with no home screen around it.
 * setUp follows the order the controller needs: build, initMap, onCreate, then two company points
 * (P1 with a 300 m radius, P2 with 200 m). The company markers are drawn first, so later markers
 * follow them in the map's marker list. The circle list is private, so it is read by reflection to
 * check each circle's selection, fill and stroke.
 */
package com.galvonex.checkin.homepage.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.domain.KDLocation;
import com.jdyyy.yzj.R;
import com.melvenix.android.data.prefs.CheckinMapPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckinAMapCtrlV1Test {

    private static final LatLng P1 = new LatLng(22.5420, 113.9350);
    private static final LatLng P2 = new LatLng(22.5170, 113.9370);

    private Activity activity;
    private MapView mapView;
    private CheckinAMapCtrlV1 ctrl;

    private static CheckinUserSignConfig.CompanyInfo point(LatLng at, double radius) {
        CheckinUserSignConfig.CompanyInfo info = new CheckinUserSignConfig.CompanyInfo();
        // Only the position and the radius are set, and they are all the controller reads to draw
        // a point.
        info.mCompanyLatLng = new KDLocation(at.latitude, at.longitude);
        info.mCompanyRadius = radius;
        return info;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new MapView(activity);
        // The builder gets only the activity. The map and the centre come later through initMap
        // and the update calls.
        ctrl = new CheckinAMapCtrlV1.CheckinAMapCtrlBuilder().setActivity(activity).build();
        ctrl.initMap(mapView);
        ctrl.onCreate(null);
        ctrl.setCompanyInfos(Arrays.asList(point(P1, 300), point(P2, 200)));
    }

    @SuppressWarnings("unchecked")
    private List<CheckinAMapCtrlV1.CircleItem> circles() throws Exception {
        Field field = CheckinAMapCtrlV1.class.getDeclaredField("circles");
        field.setAccessible(true);
        // This returns the controller's live list, so a later setCompanyInfos, which replaces the
        // list, is seen only through a fresh call.
        return (List<CheckinAMapCtrlV1.CircleItem>) field.get(ctrl);
    }

    private CheckinAMapCtrlV1.CheckinAMapCtrlBuilder at(LatLng center) {
        // The builder carries only a centre, so each update call in the tests changes just the
        // position.
        return new CheckinAMapCtrlV1.CheckinAMapCtrlBuilder().setCenter(center);
    }

    @Test
    public void companiesDrawnAsMarkersAndCirclesAndHighlightToggles() throws Exception {
        List<Marker> markers = mapView.getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
        // Markers keep the order of the input list, so index 1 is P2.
        assertEquals(P2, markers.get(1).getPosition());
        List<CheckinAMapCtrlV1.CircleItem> circles = circles();
        assertEquals(200, circles.get(1).circle.getRadius(), 0);
        int fill = activity.getResources().getColor(R.color.checkin_company_fill);
        int off = activity.getResources().getColor(R.color.checkin_company_signout);

        // (22.5400, 113.9300) is about 0.6 km from P1 and about 2.5 km from P2, so the nearest
        // point is P1.
        ctrl.highlightCircleAt(ctrl.getNearestCompanyLatLng(new LatLng(22.5400, 113.9300)));
        assertTrue(circles.get(0).selected);
        assertEquals(fill, circles.get(0).circle.getFillColor());
        // The selected circle uses the fill colour and a 1-pixel stroke.
        assertEquals(1, circles.get(0).circle.getStrokeWidth(), 0);
        assertFalse(circles.get(1).selected);

        ctrl.highlightCircleAt(P2);
        assertFalse(circles.get(0).selected);
        // Moving the highlight to P2 gives the old circle the sign-out fill and clears its flag.
        assertEquals(off, circles.get(0).circle.getFillColor());
        assertTrue(circles.get(1).selected);

        ctrl.highlightCircleAt(null);
        assertFalse(circles.get(1).selected);
        // A null position deselects every circle and sets the stroke to 0.
        assertEquals(0, circles.get(1).circle.getStrokeWidth(), 0);

        // redrawing replaces the overlays
        ctrl.setCompanyInfos(Arrays.asList(point(P1, 300)));
        assertEquals(1, mapView.getMap().getMapScreenMarkers().size());
        assertEquals(1, circles().size());
    }

    @Test
    public void centreSnapsToNearestPointAndCameraCentresAndOffsets() {
        final LatLng[] told = new LatLng[1];
        // (22.5180, 113.9360) lies about 120 m from P2, inside its 200 m radius, so the listener
        // gets P2's exact coordinates and not the raw centre.
        ctrl.updateCenterAndNotify(at(new LatLng(22.5180, 113.9360)), center -> told[0] = center);
        assertEquals(P2.latitude, told[0].latitude, 0);
        assertEquals(P2.longitude, told[0].longitude, 0);

        LatLng me = new LatLng(22.5300, 113.9400);
        ctrl.updateFromBuilder(at(me));
        ctrl.moveCameraToCenter();
        CameraPosition camera = mapView.getMap().getCameraPosition();
        assertEquals(me, camera.target);
        // Centring sets the target exactly, and uses a fixed zoom of 14.68 and a bearing of 90.
        assertEquals(14.68f, camera.zoom, 0);
        assertEquals(90f, camera.bearing, 0);
        ctrl.offsetCamera();
        LatLng offset = mapView.getMap().getCameraPosition().target;
        // The offset moves the camera target south-west of the centre: both latitude and longitude
        // become smaller.
        assertTrue(offset.longitude < me.longitude);
        assertTrue(offset.latitude < me.latitude);

        // while the location is locked the marker stays; the info window shows on request
        Marker centre = mapView.getMap().getMapScreenMarkers().get(2);
        CheckinMapPrefs.setLocationLocked(true);
        ctrl.updateFromBuilder(at(P1));
        // While the location is locked, a new centre leaves the marker where it was.
        assertEquals(me, centre.getPosition());
        ctrl.onDestroy();
        // onDestroy clears the lock that was stored in prefs. The marker then follows the next
        // update.
        assertFalse(CheckinMapPrefs.isLocationLocked());
        CheckinAMapCtrlV1.CheckinAMapCtrlBuilder shown = at(P1);
        shown.setShowInfoWindow(true);
        ctrl.updateFromBuilder(shown);
        assertTrue(centre.isInfoWindowShown());
        // The info window is added to the MapView as its single child view.
        assertEquals(1, mapView.getChildCount());
    }

    @Test
    public void savedLastPositionIsRestored() {
        CheckinMapPrefs.setLastLatitude(22.53);
        CheckinMapPrefs.setLastLongitude(113.94);
        MapView other = new MapView(activity);
        CheckinAMapCtrlV1 restored = new CheckinAMapCtrlV1.CheckinAMapCtrlBuilder().setActivity(activity).build();
        // Only initMap is called, so the camera is placed from the prefs before any centre or
        // company is set.
        restored.initMap(other);
        assertEquals(22.54, other.getMap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(113.94, other.getMap().getCameraPosition().target.longitude, 0);
    }
}
