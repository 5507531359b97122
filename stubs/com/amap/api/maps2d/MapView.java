/*
 * Stand-in for the AMap 2D map SDK (com.amap.api.maps2d, not served): a plain View that holds an AMap and draws
 * its circles and markers around the camera target (Web-Mercator pixels), with a marker's info window above it.
 * The map lives while the view does: onCreate restores the camera that onSaveInstanceState kept.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "amap_camera";

    private AMap map;
    private boolean resumed;
    private Marker infoWindowMarker;
    private View infoWindow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (saved != null) {
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    new LatLng(saved[0], saved[1]), (float) saved[2], (float) saved[3], (float) saved[4])));
        }
    }

    public final void onResume() {
        resumed = true;
    }

    public final void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public final void onSaveInstanceState(Bundle outState) {
        CameraPosition c = getMap().getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
    }

    public final void onDestroy() {
        resumed = false;
        showInfoWindow(null, null);
        if (map != null) {
            map.markers.clear();
            map.circles.clear();
        }
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    void showInfoWindow(Marker marker, View view) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindowMarker = marker;
        infoWindow = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Screen pixel of a point for the current camera, the target at the view's centre. */
    private float[] toScreen(LatLng point) {
        CameraPosition c = getMap().getCameraPosition();
        float x = (float) (MapMath.x(point.longitude, c.zoom) - MapMath.x(c.target.longitude, c.zoom)) + getWidth() / 2f;
        float y = (float) (MapMath.y(point.latitude, c.zoom) - MapMath.y(c.target.latitude, c.zoom)) + getHeight() / 2f;
        return new float[]{x, y};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker != null && infoWindowMarker.getPosition() != null) {
            float[] p = toScreen(infoWindowMarker.getPosition());
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = Math.round(p[0] - w / 2f);
            int t = Math.round(p[1]) - h;
            infoWindow.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flat colour and no map tiles, unlike the SDK's MapView, which draws the base map
        // beneath the overlays.
        canvas.drawColor(0xffeae6df);
        if (map == null) {
            return;
        }
        CameraPosition c = map.getCameraPosition();
        double metresPerPixel = 2 * Math.PI * 6378137d * Math.cos(Math.toRadians(c.target.latitude)) / MapMath.worldSize(c.zoom);
        for (Circle circle : map.circles) {
            float[] p = toScreen(circle.getCenter());
            float r = (float) (circle.getRadius() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(p[0], p[1], r, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(p[0], p[1], r, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
            if (icon == null) {
                // A marker with no bitmap icon becomes a plain blue dot, unlike the SDK, which
                // draws its default pin.
                paint.setColor(0xff2d7ff9);
                canvas.drawCircle(p[0], p[1], 12f, paint);
                continue;
            }
            canvas.save();
            canvas.rotate(-marker.getRotateAngle(), p[0], p[1]);
            canvas.drawBitmap(icon, p[0] - icon.getWidth() * marker.getAnchorU(),
                    p[1] - icon.getHeight() * marker.getAnchorV(), paint);
            canvas.restore();
        }
    }
}
