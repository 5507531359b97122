/*
 * Runs the older check-in screen on CheckinHomePagePresenter. The constructor wraps the HomeView
 * in a HomeViewAdapter and passes that to the base presenter as its IView. loadData,
 * onRelocationClick and onRefresh only forward to start, onRelocateClick and refresh. From then
 * on, display flows from the base presenter through the adapter into the HomeView. The adapter
 * keeps the latest company list from showCompanies, because updateMapCenter needs it to snap a
 * centre to the nearest point.
 */
package com.galvonex.checkin.oldversion;

import android.app.Activity;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.homepage.CheckinHomePageContract;
import com.galvonex.checkin.homepage.CheckinHomePagePresenter;
import com.galvonex.checkin.homepage.control.CheckinPanelController;
import com.galvonex.checkin.homepage.map.MapCenterUpdate;
import com.galvonex.checkin.utils.CheckinLocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screen's presenter: CheckinHomePagePresenter under the old names, its view calls turned into HomeView
 * calls.
 */
public class CheckinHomePresenter extends CheckinHomePagePresenter {

    public CheckinHomePresenter(Activity activity, CheckinHomeContract.HomeView view) {
        // The adapter is created here and held only by the base presenter, so all view updates
        // pass through it.
        super(activity, new HomeViewAdapter(view));
    }

    public void loadData() {
        start();
    }

    public void onRelocationClick() {
        onRelocateClick();
    }

    public void onRefresh() {
        refresh();
    }

    /** IView calls as HomeView calls; the old view has no highlight, so the nearest point is brought into view. */
    static class HomeViewAdapter implements CheckinHomePageContract.IView {
        /**
         * Every map move uses this zoom; the old view has no other zoom source.
         */
        static final float ZOOM = 16f;

        private final CheckinHomeContract.HomeView view;
        /**
         * Starts empty, so a centre request made before showCompanies runs gets the requested
         * centre back unchanged.
         */
        private List<CheckinUserSignConfig.CompanyInfo> companies = new ArrayList<>();

        HomeViewAdapter(CheckinHomeContract.HomeView view) {
            this.view = view;
        }

        @Override
        public void updateMap(LatLng mapCenter, float rotateAngle, int serverState) {
            // Type 0 moves without animation; rotateAngle and serverState have no HomeView
            // counterpart and are dropped.
            view.setMapLocation(mapCenter, ZOOM, 0);
        }

        @Override
        public void updateMapAndCamera(boolean canScroll, LatLng mapCenter, float rotateAngle, int serverState) {
            // Type 1 animates, and the HomeView then re-centres; canScroll, rotateAngle and
            // serverState are dropped.
            view.setMapLocationAndRefresh(mapCenter, ZOOM, 1);
        }

        @Override
        public void updateMapCenter(LatLng mapCenter, float rotateAngle, int serverState, MapCenterUpdate.Listener listener) {
            // The listener gets the nearest company's coordinates instead of mapCenter. With no
            // companies or a null mapCenter, getNearestCompanyLatLng returns mapCenter itself, so
            // the listener is always called.
            listener.onCenterChanged(CheckinLocationUtils.getNearestCompanyLatLng(companies, mapCenter));
        }

        @Override
        public void highlightLocation(LatLng newCenter) {
            // A null centre means there is nothing to bring into view, and the camera stays where
            // it is.
            if (newCenter != null) {
                view.moveToLocation(newCenter);
            }
        }

        @Override
        public void showCompanies(List<CheckinUserSignConfig.CompanyInfo> list) {
            // Stores the list reference itself for updateMapCenter before the view shows it.
            companies = list;
            view.showCompanyInfos(list);
        }

        @Override
        public void updateCheckinPanel(CheckinPanelController.PanelState checkinPanelVO) {
            view.showCheckinInfo(checkinPanelVO);
        }

        @Override
        public void finishRefresh() {
            view.stopRefresh();
        }

        @Override
        public void updateSignRecord(CheckinSignFinalData checkinSignFinalData) {
            // A single new record is appended; updateSignRecords below replaces the whole list.
            view.appendCheckinDetail(checkinSignFinalData);
        }

        @Override
        public void updateSignRecords(List<CheckinSignFinalData> checkinSignFinalDataList) {
            view.showCheckinDetails(checkinSignFinalDataList);
        }

        @Override
        public void showManHours(String hours) {
            view.setManhours(hours);
        }

        @Override
        public void updateTips(int maxDistance, boolean isInRange, boolean isNeedSign) {
            view.updateCheckinTips(maxDistance, isInRange, isNeedSign);
        }
    }
}
