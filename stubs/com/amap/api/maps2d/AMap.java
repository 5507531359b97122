/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): the state of one map (camera, markers,
 * circles, info-window adapter, controls); its MapView draws it.
 */
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.OverlayHost;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    /** The SDK's default view: Beijing at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);

    private final OverlayHost host = new OverlayHost() {
        @Override
        public void removeOverlay(Object overlay) {
            if (markers.remove(overlay) && ((Marker) overlay).isInfoWindowShown()) {
                mapView.showInfoWindow(null, null);
            }
            circles.remove(overlay);
            invalidate();
        }

        @Override
        public void overlayChanged() {
            invalidate();
        }

        @Override
        public void infoWindowChanged(Marker marker) {
            View view = null;
            // Without an adapter no window appears, unlike the SDK, which falls back to a default
            // window showing the marker's title and snippet.
            if (marker.isInfoWindowShown() && infoWindowAdapter != null) {
                view = infoWindowAdapter.getInfoWindow(marker);
                if (view == null) {
                    view = infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (view != null || mapView.getInfoWindowMarker() == marker) {
                mapView.showInfoWindow(view == null ? null : marker, view);
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(host, options);
        circles.add(circle);
        invalidate();
        return circle;
    }

    /** The markers now on the map. */
    public List<Marker> getMapScreenMarkers() {
        // Returns every marker, including those outside the view, unlike the SDK, which gives only
        // the markers in the visible area.
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        mapView.requestLayout();
        invalidate();
    }

    /** Like moveCamera; the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void invalidate() {
        mapView.postInvalidate();
    }
}
