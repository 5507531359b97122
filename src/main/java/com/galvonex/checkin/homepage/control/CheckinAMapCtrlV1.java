/*
 * Draws check-in company areas and a movable center marker on an AMap 2D map hosted in a MapView.
 * initMap must run first: it stores the MapView, fetches the AMap once, installs this object as
 * the info window adapter and moves the camera to the last saved position; the lifecycle
 * forwarders dereference the stored MapView, so calling them earlier throws a
 * NullPointerException. setCompanyInfos draws one marker and one circle per company,
 * highlightCircleAt restyles those circles, and the update methods move the single center marker.
 * Styling comes from a builder whose values are copied in at construction and partly re-read by
 * the update methods.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.arch.lifecycle.LifecycleObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.jdyyy.yzj.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.CheckinMapPrefs;
import com.melvenix.android.util.DisplayUtils;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.homepage.presenter.CheckinMapPresenter;
import com.galvonex.checkin.utils.CheckinLocationUtils;
import com.galvonex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckinAMapCtrlV1 implements LifecycleObserver, AMap.InfoWindowAdapter, AMap.OnMapScreenShotListener {
    /**
     * Pairs a drawn circle with whether it currently has the highlighted style, so
     * highlightCircleAt restyles a circle only when that state changes.
     */
    public class CircleItem {
        public Circle circle = null;
        public boolean selected = false;
    }

    /**
     * Only the activity, center, rotation and info-window flag have setters; stroke width stays 0
     * and both colors stay the sign-out color, so every company circle starts in the same
     * unhighlighted style that highlightCircleAt restores.
     */
    public static final class CheckinAMapCtrlBuilder {
        private Activity activity = null;
        private float strokeWidth = 0.0f;
        private int strokeColor = 0;
        private int fillColor = 0;
        private LatLng center = null;
        private float rotateAngle = 0.0f;
        private boolean showInfoWindow = false;

        public CheckinAMapCtrlBuilder() {
            this.activity = null;
            this.strokeColor = CheckinAMapCtrlV1.companySignoutColor;
            this.fillColor = CheckinAMapCtrlV1.companySignoutColor;
            this.strokeWidth = 0;
            this.center = null;
        }

        public CheckinAMapCtrlBuilder setRotateAngle(float value) {
            this.rotateAngle = value;
            return this;
        }

        public CheckinAMapCtrlBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public CheckinAMapCtrlV1 build() {
            return new CheckinAMapCtrlV1(this);
        }

        public CheckinAMapCtrlBuilder setCenter(LatLng center) {
            this.center = center;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot sit in a chained call.
         */
        public void setShowInfoWindow(boolean value) {
            this.showInfoWindow = value;
        }
    }

    /**
     * Resolved once, when the class is first loaded, from the application context; the fill and
     * stroke colors mark a highlighted circle and the sign-out color an unhighlighted one.
     */
    private static int companyFillColor = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_fill);
    private static int companyStrokeColor = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_stroke);
    private static int companySignoutColor = MelvenixApplication.getContext().getResources().getColor(R.color.checkin_company_signout);
    private Activity activity = null;
    private AMap mAMap = null;
    private MapView mapView = null;
    private float circleStrokeWidth = 0.0f;
    private int circleStrokeColor = 0;
    private int circleFillColor = 0;
    private LatLng centerLatLng = null;
    private float rotateAngle = 0.0f;
    /**
     * Company markers and circles drawn by setCompanyInfos; clearOverlays empties both lists,
     * while the center marker is held separately and survives it.
     */
    private List<Marker> markers = new ArrayList();
    private List<CircleItem> circles = new ArrayList();
    /**
     * Last non-empty company list passed to setCompanyInfos, searched by getNearestCompanyLatLng.
     */
    private List<CheckinUserSignConfig.CompanyInfo> companyInfos = new ArrayList();
    private boolean showInfoWindow = false;
    /**
     * Created on the first update and reused afterwards, so at most one center marker exists.
     */
    private Marker centerMarker = null;

    /**
     * Copies the builder's activity, circle style, center and info-window flag; the builder itself
     * is not kept, so later builder changes take effect only through updateFromBuilder or
     * updateCenterAndNotify.
     */
    public CheckinAMapCtrlV1(CheckinAMapCtrlBuilder builder) {
        this.activity = builder.activity;
        this.circleStrokeWidth = builder.strokeWidth;
        this.circleStrokeColor = builder.strokeColor;
        this.circleFillColor = builder.fillColor;
        this.centerLatLng = builder.center;
        this.showInfoWindow = builder.showInfoWindow;
    }

    /**
     * Anchor (0.5, 0.5) centers the icon on the company's coordinate.
     */
    private void addCompanyMarker(AMap amap, LatLng center) {
        markers.add(amap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(R.drawable.checkin_marker)).anchor(0.5f, 0.5f)
                .position(center).draggable(true)));
    }

    private void addCircle(AMap amap,
                           LatLng center, double radius, float strokeWidth, int strokeColor, int fillColor) {
        // Checks the field rather than the parameter; callers pass mAMap, so circles are recorded
        // only once the map exists.
        if (mAMap != null) {
            Circle circle = amap.addCircle(new CircleOptions().center(center).
                    radius(radius).strokeColor(strokeColor)
                    .fillColor(fillColor).strokeWidth(strokeWidth));
            CircleItem circleItem = new CircleItem();
            circleItem.circle = circle;
            circleItem.selected = false;
            circles.add(circleItem);
        }
    }

    /**
     * Every call resets icon, position, rotation and anchor, so the marker reflects the latest
     * values whether it was just created or reused. Showing the info window makes the map ask this
     * adapter's getInfoWindow for a view.
     */
    private void updateCenterMarker(AMap map, LatLng latlng, float rotateAngle) {
        if (centerMarker == null) {
            centerMarker = map.addMarker(new MarkerOptions().position(latlng).title("").draggable(true));
        }
        centerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker_inner));
        centerMarker.setPosition(latlng);
        centerMarker.setRotateAngle(rotateAngle);
        centerMarker.setAnchor(0.5f, 0.5f);
        if (showInfoWindow) {
            centerMarker.showInfoWindow();
        } else {
            centerMarker.hideInfoWindow();
        }
    }

    private void refreshCenterMarker() {
        if (this.centerLatLng != null) {
            updateCenterMarker(mAMap, centerLatLng, rotateAngle);
        }
    }

    private void addCompanyCircle(LatLng latLng, double radius) {
        addCompanyMarker(mAMap, latLng);
        addCircle(mAMap, latLng, radius, this.circleStrokeWidth, this.circleStrokeColor, this.circleFillColor);
    }

    /**
     * Removes only the company overlays from the map and forgets them; the center marker and
     * companyInfos are untouched.
     */
    private void clearOverlays() {
        for (Marker marker : markers) {
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
        for (CircleItem circleItem : circles) {
            if (circleItem.circle != null) {
                circleItem.circle.remove();
            }
        }
        circles.clear();
    }

    /**
     * Picks the compact layout only when the stored screen height type is above 1 and the screen
     * is rotated: type 2 rotated gives the small window, while type 1 or an unrotated screen gives
     * the normal one. The builder's activity must be set, since it supplies the inflater.
     */
    private View createInfoWindowView() {
        boolean rotateScreen = CheckinMapPrefs.isRotateScreen();
        int screenHeightType = CheckinMapPrefs.getScreenHeightType();
        if (screenHeightType > 1 && rotateScreen) {
            return activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window_small, null);
        }
        return activity.getLayoutInflater().inflate(R.layout.layout_amap_custom_info_window, null);
    }

    /**
     * Only the first call reaches the map; later calls just replace the stored MapView. A stored
     * latitude or longitude of 0 counts as no saved position and leaves the builder's center. The
     * saved latitude is raised by 0.01 degrees, so 30.00 becomes 30.01 and the camera opens
     * slightly north of the last fix.
     */
    public void initMap(MapView mapView) {
        this.mapView = mapView;
        if (mAMap == null) {
            mAMap = this.mapView.getMap();
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.setInfoWindowAdapter(this);
            final double lat = CheckinMapPrefs.getLastLatitude();
            final double lng = CheckinMapPrefs.getLastLongitude();
            if (lat != 0 && lng != 0) {
                centerLatLng = new LatLng(lat + 0.01, lng);
            }
            moveCameraToCenter();
        }
    }

    /**
     * Clears the stored map prefs before the MapView is created; initMap must already have set
     * mapView.
     */
    public void onCreate(Bundle savedInstanceState) {
        CheckinMapPrefs.clearMapState();
        this.mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        this.mapView.onResume();
    }

    public void onPause() {
        this.mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        this.mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        CheckinMapPrefs.clearMapState();
        this.mapView.onDestroy();
    }

    public void release() {
    }

    /**
     * Ignored until the map exists or while CheckinMapPrefs reports the location as locked. The
     * builder's center is used as given, so a null center leaves the marker where it was.
     */
    public void updateFromBuilder(CheckinAMapCtrlBuilder builder) {
        if (mAMap != null && !CheckinMapPrefs.isLocationLocked()) {
            centerLatLng = builder.center;
            rotateAngle = builder.rotateAngle;
            showInfoWindow = builder.showInfoWindow;
            refreshCenterMarker();
        }
    }

    /**
     * Unlike updateFromBuilder this runs even when the location is locked, and it snaps the
     * requested center to the nearest company before drawing, so the callback receives the snapped
     * point rather than the builder's.
     */
    public void updateCenterAndNotify(CheckinAMapCtrlBuilder builder, CheckinMapPresenter.OnCenterChangedListener callback) {
        if (mAMap != null) {
            rotateAngle = builder.rotateAngle;
            centerLatLng = getNearestCompanyLatLng(builder.center);
            showInfoWindow = builder.showInfoWindow;
            refreshCenterMarker();
            if (callback != null) {
                callback.onCenterChanged(centerLatLng);
            }
        }
    }

    /**
     * Zoom 14.68, tilt 0 and bearing 90 are fixed; nothing happens until both a center and the map
     * exist.
     */
    public void moveCameraToCenter() {
        if (centerLatLng != null && mAMap != null) {
            LatLng ll = new LatLng(centerLatLng.latitude, centerLatLng.longitude);
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(ll, 14.68f, 0.0f, 90.0f)));
        }
    }

    /**
     * Needs initMap first, since mAMap is used without a check. On a 1080-pixel-wide screen the
     * horizontal shift is round(324.0), which is 324 pixels.
     */
    public void offsetCamera() {
        // Scroll left by 30% of the screen width and down by half of 46dp
        final int xOffsetWidth = Math.round(ScreenUtils.getScreenWidth(activity) * 0.3f);
        final int yOffsetHeight = DisplayUtils.dip2px(activity, 46.0f) / 2;
        mAMap.moveCamera(CameraUpdateFactory.scrollBy(-xOffsetWidth, yOffsetHeight));
    }

    /**
     * Existing company overlays are removed even when the new list is null or empty, leaving the
     * map with none. Otherwise each company gets one marker and one circle of its own radius in
     * the builder's circle style. The list is stored by reference, not copied.
     */
    public void setCompanyInfos(List<CheckinUserSignConfig.CompanyInfo> companyInfos) {
        if (mAMap != null) {
            this.clearOverlays();
            if (companyInfos != null && companyInfos.size() > 0) {
                this.companyInfos = companyInfos;
                for (CheckinUserSignConfig.CompanyInfo companyInfo : companyInfos) {
                    LatLng latLngCompanyCircle = new LatLng(companyInfo.mCompanyLatLng.getLatitude(),
                            companyInfo.mCompanyLatLng.getLongitude());
                    this.addCompanyCircle(latLngCompanyCircle, companyInfo.mCompanyRadius);
                }
                mAMap.invalidate();
            }
        }
    }

    /**
     * Delegates to CheckinLocationUtils over the list last stored by setCompanyInfos.
     */
    public LatLng getNearestCompanyLatLng(LatLng fromLatLng) {
        return CheckinLocationUtils.getNearestCompanyLatLng(companyInfos, fromLatLng);
    }

    /**
     * A null point clears every highlight without invalidating the map. Otherwise circles are
     * matched by exact double equality of their centers, so a point that differs in any digit
     * highlights none and clears the current one; the matching circle gets stroke width 1 and the
     * company colors.
     */
    public void highlightCircleAt(LatLng latlng) {
        if (mAMap != null) {
            if (latlng == null) {
                for (CircleItem circleItem : circles) {
                    if (circleItem.selected) {
                        circleItem.selected = false;
                        circleItem.circle.setStrokeWidth(0);
                        circleItem.circle.setStrokeColor(companySignoutColor);
                        circleItem.circle.setFillColor(companySignoutColor);
                    }
                }
            } else {
                for (CircleItem circleItem : circles) {
                    if (circleItem.circle != null) {
                        LatLng circleCenter = circleItem.circle.getCenter();
                        if (circleCenter != null) {
                            boolean equals = (circleCenter.latitude == latlng.latitude && circleCenter.longitude == latlng.longitude);
                            if (equals) {
                                if (!circleItem.selected) {
                                    circleItem.circle.setStrokeWidth(1);
                                    circleItem.circle.setStrokeColor(companyStrokeColor);
                                    circleItem.circle.setFillColor(companyFillColor);
                                }
                                circleItem.selected = true;
                            } else if (circleItem.selected) {
                                circleItem.circle.setStrokeWidth(0);
                                circleItem.circle.setStrokeColor(companySignoutColor);
                                circleItem.circle.setFillColor(companySignoutColor);
                                circleItem.selected = false;
                            }
                        }
                    }
                }
                mAMap.invalidate();
            }
        }
    }

    /**
     * Supplies no content view; the window view comes from getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Inflates a new view on every call, choosing the layout from the current prefs.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return createInfoWindowView();
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }
}
