/*
 * Only declares the centre callback interface; it holds no state and has no methods of its own.
 */
package com.galvonex.checkin.homepage.presenter;

import com.amap.api.maps2d.model.LatLng;

/**
 * The check-in map's callbacks.
 */
public class CheckinMapPresenter {

    /** Told the centre the map settled on (the nearest check-in point when snapped). */
    public interface OnCenterChangedListener {
        void onCenterChanged(LatLng center);
    }
}
