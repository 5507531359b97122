/*
 * Builds the check-in home screen and acts as the passive view for CheckinHomePagePresenter, which
 * receives every click, pull-to-refresh, permission and activity result and pushes data back
 * through the IView methods. onCreate wires the views and helper controllers in a fixed order: the
 * presenter first, because the tips, record list and auto-sign setup all take it, then the views,
 * then the controllers that bind to them. Map rendering goes through CheckinAMapCtrlV1, which also
 * receives each lifecycle call that the AMap MapView needs. The title-bar service button acts on
 * account state loaded in the background.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.jdyyy.yzj.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.CheckinMapPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AccountHelper;
import com.melvenix.android.util.ChatLauncher;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.DateUtil;
import com.melvenix.android.util.DisplayUtils;
import com.dornemex.eas.eclite.message.openserver.PublicAccountStateResponse;
import com.dornemex.eas.eclite.model.PublicAccount;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.PublicAccountStateLoader;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.homepage.control.CheckinAMapCtrlV1;
import com.galvonex.checkin.homepage.control.CheckinPanelController;
import com.galvonex.checkin.homepage.control.CheckinRecordListController;
import com.galvonex.checkin.homepage.control.CheckinTipsController;
import com.galvonex.checkin.homepage.map.MapCenterUpdate;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Date;
import java.util.List;

public class CheckinHomePageActivityV1 extends SwipeBackActivity implements CheckinHomePageContract.IView {

    private CheckinHomePagePresenter presenter;

    private TextView weekText;
    private TextView timeText;
    private TextView companyText;
    private RecyclerView recyclerView;
    private CheckinAMapCtrlV1 aMapController;
    private TextView manhoursText;
    private TextView statisticsText;
    private ImageView relocateButton;
    private RelativeLayout checkinLayout;
    private PtrV9TopLoadingFrameLayout pullRefreshLayout;
    private CheckinPanelController checkinPanelController;
    private CheckinRecordListController recordListController;
    private CheckinTipsController tipsController;
    private RelativeLayout checkinTipsLayout;

    /**
     * 默认不自动签到
     */
    private boolean autoSign = false;

    /**
     * Only overrides the default when the intent carries an "autosign" extra, so a launch without
     * it keeps false. For example, an intent with autosign=true passes true to
     * presenter.setAutoSign; presenter must already exist here.
     */
    private void handleAutoSignIntent() {
        if (getIntent() != null && getIntent().hasExtra("autosign")) {
            autoSign = getIntent().getBooleanExtra("autosign", false);
        }
        Logger.i("CheckinHomePageActivityV1", "签到数据 AutoSign:" + autoSign);
        presenter.setAutoSign(autoSign);
    }

    /**
     * Needs checkinLayout, which initView assigns, so this must run after initView.
     */
    private void initCheckinPanel() {
        checkinPanelController = new CheckinPanelController.Builder(
                new CheckinPanelController.Params(MelvenixApplication.getContext()))
                .setActivity(this)
                .build();
        checkinPanelController.bindView(checkinLayout);
    }

    /**
     * The tips area starts hidden, and later updateTips calls go through tipsController, which is
     * handed the presenter.
     */
    private void initCheckinTips() {
        checkinTipsLayout = (RelativeLayout) findViewById(R.id.rl_checkin_tips);
        checkinTipsLayout.setVisibility(View.GONE);
        tipsController = new CheckinTipsController(checkinTipsLayout, presenter);
    }

    /**
     * The weekday, date and company name are read once, when the screen is created, from the
     * current time and Me.get().
     */
    private void initDateAndCompany() {
        weekText = (TextView) findViewById(R.id.tv_todayweek);
        timeText = (TextView) findViewById(R.id.tv_todaytime);
        companyText = (TextView) findViewById(R.id.tv_companyname);

        Date date = new Date();
        weekText.setText(DateUtil.getWeekName(date));
        timeText.setText(DateFormatUtil.format(date, DateFormatUtil.PATTERN_DATE));
        companyText.setText(Me.get().companyName);
    }

    /**
     * The record list controller takes over the RecyclerView and reports to the presenter; the
     * presenter must already exist.
     */
    private void initRecyclerList() {
        recyclerView = (RecyclerView) findViewById(R.id.listView);

        View placeholderView = new View(this);
        placeholderView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(this, 20.0F)));

        recordListController = new CheckinRecordListController();
        recordListController.init(this, recyclerView, presenter);
    }

    /**
     * Builds the map controller around the layout's MapView; its onCreate is forwarded separately
     * in onCreate after this runs.
     */
    private void initMapView() {
        MapView mapView = (MapView) findViewById(R.id.iv_mapview);

        CheckinAMapCtrlV1.CheckinAMapCtrlBuilder builder =
                new CheckinAMapCtrlV1.CheckinAMapCtrlBuilder();

        aMapController = builder.setActivity(this).build();
        aMapController.initMap(mapView);
    }

    /**
     * Centers the camera first and then applies the controller's offset, so the offset is measured
     * from the new center.
     */
    private void refreshMapLocation() {
        aMapController.moveCameraToCenter();
        aMapController.offsetCamera();
    }

    /**
     * The statistics, relocate and check-in clicks only log or track and then delegate to the
     * presenter, which decides what happens.
     */
    private void initView() {
        initDateAndCompany();
        initCheckinTips();

        manhoursText = (TextView) findViewById(R.id.tv_checkin_manhours);
        statisticsText = (TextView) findViewById(R.id.tv_checkin_statistics);
        statisticsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackCheckinStatistics();
                Logger.i("CheckinHomePageActivityV1", "首页点击 签到统计");
                presenter.onStatisticsClick();
            }
        });

        relocateButton = (ImageView) findViewById(R.id.iv_checkin_relocation);
        relocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackCheckinRelocation();
                Logger.i("CheckinHomePageActivityV1", "首页点击 重新定位");
                presenter.onRelocateClick();
            }
        });

        checkinLayout = (RelativeLayout) findViewById(R.id.rl_checkin);
        checkinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("CheckinHomePageActivityV1", "首页点击 签到");
                presenter.onCheckinClick();
            }
        });

        pullRefreshLayout = (PtrV9TopLoadingFrameLayout) findViewById(R.id.ptr_layout);
        // A pull starts recordListController.onPullRefresh and presenter.refresh; the spinner
        // stays until the presenter calls finishRefresh.
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                recordListController.onPullRefresh();
                presenter.refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull begin only when the default library check finds the content at its
                // top, so a list that is scrolled down scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_homepage);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnText(R.string.mobile_setting);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);

        // The settings button shows a "new" badge while the pref flag is set.
        if (CheckinMapPrefs.isSettingNew())
            titleBar.setRightBtnNew(true);

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackCheckinSetting();
                // Clears the flag and the badge before opening settings, so the badge does not
                // come back on later visits.
                CheckinMapPrefs.setSettingNew(false);
                titleBar.setRightBtnNew(false);
                MobileCheckInManageActivity.start(CheckinHomePageActivityV1.this, false);
            }
        });

        addTopBarButton(serviceClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_home_page_1);

        // The presenter is created before anything that uses it: auto-sign handling, the tips
        // controller and the record list.
        presenter = new CheckinHomePagePresenter(this, this);
        initActionBar(this);
        handleAutoSignIntent();

        initView();
        initRecyclerList();
        initMapView();
        initCheckinPanel();

        // The map's own onCreate must see the saved state before the presenter starts pushing map
        // updates.
        aMapController.onCreate(savedInstanceState);

        // onCreate and start run only after all views and controllers exist, so IView callbacks
        // find them initialized.
        presenter.onCreate();
        presenter.start();

        // The result is kept only on success, and then both fields are set together; until then,
        // or after a failure, both stay null and the service button takes its fallback branch.
        PublicAccountStateLoader.load(this,
                "900001",
                "1",
                new PublicAccountStateLoader.Callback() {
                    @Override
                    public void onResult(PublicAccount account, PublicAccountStateResponse state) {
                        if (state.success) {
                            serviceAccount = account;
                            serviceState = state;
                        }
                    }
                });
    }

    private PublicAccountStateResponse serviceState;
    private PublicAccount serviceAccount;
    /**
     * This is assigned when the instance is constructed, so the listener is already non-null
     * whenever initTitleBar hands it to addTopBarButton.
     */
    private View.OnClickListener serviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A state of type 2 opens the state's URL directly, whether or not an account was
            // loaded.
            if (serviceState != null && serviceState.type == 2) {
                LightAppLauncher.openUrl(CheckinHomePageActivityV1.this, serviceState.url, "");
            } else if (serviceAccount == null) {
                LightAppLauncher.launch(CheckinHomePageActivityV1.this, "10826", getString(R.string.fag_myself_ll_service_left_text), null);
            } else {
                // A subscribed account (subscribe == 1) is first reported to AccountHelper, and
                // then a chat still opens below.
                if (serviceAccount.subscribe == 1) {
                    AccountHelper.onSubscribed(CheckinHomePageActivityV1.this, serviceAccount);
                }

                // Manager accounts get the manager chat; any other account opens a normal chat
                // with the state's URL.
                if (serviceAccount.manager == 1 && serviceState != null) {
                    ChatLauncher.openManagerChat(CheckinHomePageActivityV1.this, serviceAccount.name, serviceAccount.id);
                } else {
                    ChatLauncher.openChat(CheckinHomePageActivityV1.this, serviceAccount, serviceState.url);
                }
            }
        }
    };

    /**
     * A null listener adds no button at all.
     */
    public void addTopBarButton(View.OnClickListener listener) {
        if (listener != null)
            titleBar.addRightIconButton(R.drawable.kefu_android_black, null, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.i("onRequestPermissionsResult: " + requestCode);
        // Permission results are forwarded unchanged, so the presenter matches request codes
        // itself.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The map is destroyed and then released before the presenter is torn down.
        aMapController.onDestroy();
        aMapController.release();

        presenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The map is paused before the presenter, and onResume below resumes it first in the same
        // way.
        aMapController.onPause();

        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        aMapController.onResume();

        presenter.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The map stores its own state into the bundle that its onCreate later reads.
        aMapController.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from screens that the presenter started are routed back to it unchanged.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    // View Impl
    @Override
    public void updateMap(LatLng mapCenter, float rotateAngle, int serverState) {
        // Only a serverState of exactly 1 shows the info window; 0, 2 or any other value hides it.
        boolean showInfoWindow = (serverState == 1);

        CheckinAMapCtrlV1.CheckinAMapCtrlBuilder builder =
                new CheckinAMapCtrlV1.CheckinAMapCtrlBuilder();
        // A fresh builder holds just the new center, rotation and info-window flag, which the
        // existing controller then applies.
        builder.setCenter(mapCenter).setRotateAngle(rotateAngle).setShowInfoWindow(showInfoWindow);

        aMapController.updateFromBuilder(builder);

        // Every full map update stores its center in CheckinMapPrefs, so the last location shown is
        // kept. updateMapCenter does not store it.
        CheckinMapPrefs.setLastLatitude(mapCenter.latitude);
        CheckinMapPrefs.setLastLongitude(mapCenter.longitude);
    }

    @Override
    public void updateMapAndCamera(boolean canScroll,
                                   LatLng mapCenter, float rotateAngle, int serverState) {
        boolean showInfoWindow = (serverState == 1);

        CheckinAMapCtrlV1.CheckinAMapCtrlBuilder builder =
                new CheckinAMapCtrlV1.CheckinAMapCtrlBuilder();
        builder.setCenter(mapCenter).setRotateAngle(rotateAngle).setShowInfoWindow(showInfoWindow);

        aMapController.updateFromBuilder(builder);

        // canScroll picks the branch, and each branch recenters and then offsets the camera after
        // the update.
        if (canScroll) {
            refreshMapLocation();
        } else {
            aMapController.moveCameraToCenter();
            aMapController.offsetCamera();
        }

        // As with updateMap, the new center is saved as the last location.
        CheckinMapPrefs.setLastLatitude(mapCenter.latitude);
        CheckinMapPrefs.setLastLongitude(mapCenter.longitude);
    }

    @Override
    public void updateMapCenter(LatLng mapCenter, float rotateAngle, int serverState,
                                MapCenterUpdate.Listener listener) {
        boolean showInfoWindow = (serverState == 1);

        CheckinAMapCtrlV1.CheckinAMapCtrlBuilder builder =
                new CheckinAMapCtrlV1.CheckinAMapCtrlBuilder();
        builder.setCenter(mapCenter).setRotateAngle(rotateAngle).setShowInfoWindow(showInfoWindow);

        // Uses the notifying update, so the listener learns when the recenter is done; unlike the
        // other two map updates, this one saves nothing to CheckinMapPrefs.
        aMapController.updateCenterAndNotify(builder, listener);
    }

    @Override
    public void highlightLocation(LatLng newCenter) {
        aMapController.highlightCircleAt(newCenter);
    }

    @Override
    public void showCompanies(List<CheckinUserSignConfig.CompanyInfo> list) {
        // The company list is handed to the map controller, which shows it on the map.
        aMapController.setCompanyInfos(list);
    }

    @Override
    public void updateCheckinPanel(CheckinPanelController.PanelState checkinPanelVO) {
        checkinPanelController.render(checkinPanelVO);
    }

    @Override
    public void finishRefresh() {
        // Guards against a call that arrives before initView has assigned the layout.
        if (pullRefreshLayout != null) {
            pullRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void updateSignRecord(CheckinSignFinalData checkinSignFinalData) {
        // Logs the whole record through its toString, so the argument must not be null.
        Logger.i("CheckinHomePageActivityV1", "更新签到明细：" + checkinSignFinalData.toString());
        recordListController.updateRecord(checkinSignFinalData);
    }

    @Override
    public void updateSignRecords(List<CheckinSignFinalData> checkinSignFinalDataList) {
        Logger.i("CheckinHomePageActivityV1", "更新签到明细：" + checkinSignFinalDataList.toString());
        recordListController.updateRecords(checkinSignFinalDataList);
    }

    @Override
    public void showManHours(String hours) {
        // Both null and "" hide the label; any other text, such as "8", is set and the label
        // shown.
        if (TextUtils.isEmpty(hours)) {
            manhoursText.setVisibility(View.GONE);
        } else {
            manhoursText.setText(hours);
            manhoursText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateTips(int maxDistance, boolean isInRange, boolean isNeedSign) {
        // The distance and in-range flags go straight to the tips controller, which decides what
        // the hidden tips area shows.
        tipsController.update(maxDistance, isInRange, isNeedSign);
    }
}
