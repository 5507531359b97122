/*
 * Declares IView, the calls CheckinHomePagePresenter makes on the check-in home screen. These
 * cover the map marker and camera, point highlighting, the list of points, the sign panel and
 * tips, today's records and the work time. The presenter sets its view to null on destroy and
 * checks it before each call, so none of these methods is called after that.
 */
package com.galvonex.checkin.homepage;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.homepage.control.CheckinPanelController;
import com.galvonex.checkin.homepage.map.MapCenterUpdate;

import java.util.List;

/**
 * The check-in home screen as its presenter drives it.
 */
public class CheckinHomePageContract {

    /**
     * Each method is called from the presenter's location and network callbacks.
     */
    public interface IView {
        /** Moves the centre marker (serverState 1 shows its info window). */
        void updateMap(LatLng mapCenter, float rotateAngle, int serverState);

        /** Moves the centre marker and brings the camera to it. */
        void updateMapAndCamera(boolean canScroll, LatLng mapCenter, float rotateAngle, int serverState);

        /** Snaps the centre marker to the nearest check-in point and tells the listener that point. */
        void updateMapCenter(LatLng mapCenter, float rotateAngle, int serverState, MapCenterUpdate.Listener listener);

        /** Highlights the point's circle; null clears the highlight. */
        void highlightLocation(LatLng newCenter);

        /**
         * Receives the points from a fresh config answer; the presenter passes a copy of its own
         * list.
         */
        void showCompanies(List<CheckinUserSignConfig.CompanyInfo> list);

        /**
         * Receives the panel state: locating, no permission, in range (with the point's name) or
         * out of range.
         */
        void updateCheckinPanel(CheckinPanelController.PanelState checkinPanelVO);

        /**
         * Ends the pull-to-refresh; it is called only after a records load that refresh started,
         * whether that load succeeded or failed.
         */
        void finishRefresh();

        /** One new or changed record. */
        void updateSignRecord(CheckinSignFinalData checkinSignFinalData);

        /** All of today's records. */
        void updateSignRecords(List<CheckinSignFinalData> checkinSignFinalDataList);

        /** "" hides the man-hours. */
        void showManHours(String hours);

        /** The radius of the nearest point in metres, whether the user is in it, whether a sign is due. */
        void updateTips(int maxDistance, boolean isInRange, boolean isNeedSign);
    }
}
