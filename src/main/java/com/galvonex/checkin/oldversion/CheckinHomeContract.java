/*
 * Declares the calls the older check-in presenter makes on its screen: map position and camera,
 * check-in points, panel state, work hours, sign records, end of refresh and distance tips.
 * CheckinHomePresenter.HomeViewAdapter is the caller; it turns each CheckinHomePageContract.IView
 * call into exactly one of these.
 */
package com.galvonex.checkin.oldversion;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.homepage.control.CheckinPanelController;

import java.util.List;

/**
 * The older check-in home screen as its presenter drives it.
 */
public class CheckinHomeContract {

    /**
     * Each method matches one IView call in HomeViewAdapter, so a change here needs the matching
     * change there.
     */
    public interface HomeView {
        /** Moves the user's marker and the camera there (type 1 animates). */
        void setMapLocation(LatLng latLng, float zoom, int type);

        /** As setMapLocation, then re-centres the camera. */
        void setMapLocationAndRefresh(LatLng latLng, float zoom, int type);

        /** Moves the camera to the point. */
        void moveToLocation(LatLng latLng);

        void showCompanyInfos(List<CheckinUserSignConfig.CompanyInfo> companyInfos);

        void showCheckinInfo(CheckinPanelController.PanelState checkinInfo);

        void setManhours(String manhours);

        /**
         * Replaces the whole record list (fed by IView.updateSignRecords), unlike
         * appendCheckinDetail, which adds one record.
         */
        void showCheckinDetails(List<CheckinSignFinalData> data);

        void appendCheckinDetail(CheckinSignFinalData data);

        void stopRefresh();

        /**
         * Receives the three values of IView.updateTips unchanged.
         */
        void updateCheckinTips(int maxDistance, boolean isInRange, boolean isNeedSign);
    }
}
