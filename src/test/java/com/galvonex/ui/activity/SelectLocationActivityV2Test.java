/*
 * Walks the location picker through one full pass. With fine location granted, a simulated GPS
 * reading centres the map and its first marker on that point and labels it as the current place.
 * The search button then starts the key search activity, carrying the current position. A result
 * handed back from that search finishes the picker with the picked place as its own result.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.selectlocation.CheckinSearchLocationKeyActivity;
import com.jdyyy.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityV2Test {

    @Test
    public void opensAtCurrentPlaceAndReturnsThePlacePickedInSearch() {
        // Granted before the activity is built, so the screen already holds the permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SelectLocationActivityV2 activity = Robolectric.buildActivity(SelectLocationActivityV2.class).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5405);
        fix.setLongitude(113.9345);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock and the elapsed-realtime stamps are set, because Android treats a
        // Location without elapsed realtime as incomplete.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper delivers the simulated reading and lets the map, marker and label
        // update before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.checkin_select_location_current),
                ((TextView) activity.findViewById(R.id.select_location_name)).getText().toString());
        MapView map = activity.findViewById(R.id.select_location_map);
        assertEquals(new LatLng(22.5405, 113.9345), map.getMap().getCameraPosition().target);
        assertEquals(new LatLng(22.5405, 113.9345), map.getMap().getMapScreenMarkers().get(0).getPosition());

        activity.findViewById(R.id.select_location_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckinSearchLocationKeyActivity.class.getName(), search.getComponent().getClassName());
        // A delta of 0 demands exactly the longitude of the simulated position, 113.9345, as the
        // search's starting point.
        assertEquals(113.9345, ((KDLocation) search.getSerializableExtra("search_location_key")).getLongitude(), 0);

        KDLocation picked = new KDLocation(22.5412, 113.9378);
        picked.setFeatureName("科技园地铁站");
        // receiveResult routes the result through the picker's result handling as if the search
        // screen had returned it; the picker then finishes at once and passes the place on under
        // the same extra key.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("search_location_forresult_key", picked));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("科技园地铁站", ((KDLocation) shadowOf(activity).getResultIntent()
                .getSerializableExtra("search_location_forresult_key")).getFeatureName());
    }
}
