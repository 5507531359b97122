/*
 * Wraps CheckinAMapCtrlV1 for the older screen. The Builder gathers activity, place, zoom and
 * animation; the constructor passes only the activity on, and apply uses the rest later.
 * bindMapView must come before apply and moveTo, since both reach the map through the stored
 * MapView.
 */
package com.galvonex.checkin.oldversion;

import android.app.Activity;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.homepage.control.CheckinAMapCtrlV1;

import java.util.List;

/**
 * The older screen's map controller: CheckinAMapCtrlV1 under the old names, with the old builder's place, zoom
 * and animation.
 */
public class CheckinAMapCtrl extends CheckinAMapCtrlV1 {

    public static class Builder {
        private Activity activity;
        private LatLng latLng;
        /**
         * Stays 0 if never set, and apply passes that value to the camera as it is.
         */
        private float zoom;
        private boolean animate;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder latLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder animate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public CheckinAMapCtrl build() {
            return new CheckinAMapCtrl(this);
        }
    }

    private MapView mapView;

    private CheckinAMapCtrl(Builder builder) {
        // Only the activity reaches the parent here; the place, zoom and animate values take
        // effect only when a builder is passed to apply.
        super(new CheckinAMapCtrlBuilder().setActivity(builder.activity));
    }

    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
        initMap(mapView);
    }

    /** Moves the user's marker to the builder's place and the camera there at its zoom. */
    public void apply(Builder builder) {
        // The marker's centre goes through the parent's builder update; the camera is then set
        // here from the same place and zoom.
        updateFromBuilder(new CheckinAMapCtrlBuilder().setCenter(builder.latLng));
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(builder.latLng, builder.zoom);
        // animate picks a gradual camera move; otherwise the camera jumps there at once.
        if (builder.animate) {
            mapView.getMap().animateCamera(update);
        } else {
            mapView.getMap().moveCamera(update);
        }
    }

    /** Re-centres the camera on the user. */
    public void refresh() {
        // The offset runs after centring, so it starts from the re-centred camera.
        moveCameraToCenter();
        offsetCamera();
    }

    public void moveTo(LatLng latLng) {
        // Keeps the current zoom, unlike apply, which also sets the zoom.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    public void showCompanies(List<CheckinUserSignConfig.CompanyInfo> companies) {
        setCompanyInfos(companies);
    }
}
