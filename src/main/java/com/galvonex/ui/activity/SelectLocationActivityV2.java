/*
 * Locates the user once on resume and shows the fix on a 2D map as a marker, with a name and
 * address line. The fix becomes current, which enables the search box. The place chosen in
 * CheckinSearchLocationKeyActivity is passed straight back to this screen's caller, and this
 * screen then closes. MapView needs the activity's lifecycle calls forwarded to it. Locating stops
 * on pause and starts again on the next resume while current is still null.
 */
package com.galvonex.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.locationtrisomic.TrisomicLocator;
import com.galvonex.checkin.selectlocation.CheckinSearchLocationKeyActivity;
import com.galvonex.location.LocationData;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.jdyyy.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.Locale;

/**
 * Map picker: shows the current place on the map; its search box opens CheckinSearchLocationKeyActivity around
 * that place, and the place picked there is returned as "search_location_forresult_key" with RESULT_OK.
 */
public class SelectLocationActivityV2 extends SwipeBackActivity {
    public static final String KEY_RESULT = "search_location_forresult_key";
    /**
     * Request codes for the search screen and for the permission prompt.
     */
    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_PERMISSION = 2;
    /**
     * Zoom level used every time the camera moves to a fix.
     */
    private static final float ZOOM = 16f;
    /**
     * Key under which locating is started and stopped, so both calls must use the same value.
     */
    private final String TAG = getClass().getSimpleName();

    private final TrisomicLocator locator = new TrisomicLocator();
    private MapView mapView;
    private AMap map;
    private Marker marker;
    private TextView nameText;
    private TextView addressText;
    private KDLocation current;
    /**
     * Limits the permission prompt to once per activity instance; after that, a resume starts
     * locating even if the permission was denied.
     */
    private boolean permissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_location_v2);
        initActionBar(this);
        nameText = findViewById(R.id.select_location_name);
        addressText = findViewById(R.id.select_location_address);
        mapView = findViewById(R.id.select_location_map);
        // The map SDK needs onCreate forwarded before the map is used.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        findViewById(R.id.select_location_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first fix do nothing.
                if (current != null) {
                    Intent intent = new Intent(SelectLocationActivityV2.this, CheckinSearchLocationKeyActivity.class);
                    // The current place is passed along so the search runs around it.
                    intent.putExtra("search_location_key", current);
                    startActivityForResult(intent, REQUEST_SEARCH);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_select_location_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (current == null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && !permissionAsked) {
            // the answer resumes this screen again, which then locates
            permissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION);
        } else if (current == null) {
            // Runs only while there is no fix, so returning from the search screen neither locates
            // again nor moves the marker.
            locator.startLocation(TAG, new TrisomicLocator.LocationCallback() {
                @Override
                public void onLocationError(@NonNull LocationType locationType, int timeoutSeconds,
                                            @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
                }

                @Override
                public void onLocationResult(@NonNull LocationType locationType, @NonNull LocationData result) {
                    // Stops after the first fix, so later updates cannot move the marker.
                    locator.stopLocation(TAG);
                    KDLocation location = new KDLocation(result.getLatitude(), result.getLongitude());
                    location.setFeatureName(getString(R.string.checkin_select_location_current));
                    // Locale.US keeps a dot as the decimal separator; 31.2304 and 121.4737 become
                    // "31.230400, 121.473700".
                    location.setAddress(String.format(Locale.US, "%.6f, %.6f", result.getLatitude(), result.getLongitude()));
                    showCurrent(location);
                }
            }, null);
        }
    }

    private void showCurrent(KDLocation location) {
        current = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The marker is created once and moved on later fixes; the 0.5 anchors center its icon on
        // the point.
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.select_location_marker)).anchor(0.5f, 0.5f));
        } else {
            marker.setPosition(latLng);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
        nameText.setText(location.getFeatureName());
        addressText.setText(location.getAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or one that returns no data, leaves this screen open.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            KDLocation picked = (KDLocation) data.getSerializableExtra(KEY_RESULT);
            if (picked != null) {
                // The picked place is returned under the same key it arrived with.
                setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT, picked));
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Because locating stops here, onResume starts it again if no fix came in.
        locator.stopLocation(TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map can save its own state.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards destruction so the map view can release its resources.
        mapView.onDestroy();
    }
}
