/*
 * Runs the mobile check-in home screen as the view half of a presenter/view pair: the presenter
 * built in onCreate receives every click, pull-to-refresh and lifecycle event, and calls back
 * through the HomeView methods, which hand data to the panel, list, tips and map controllers.
 * onCreate sets things up in a fixed order: the presenter first, then the auto-sign flag, the
 * views, the list, the map, and finally the header, which binds to a layout found in initView. The
 * map controller is given every lifecycle and saved-state call. A title-bar service button picks
 * its destination from account state that loads asynchronously.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.melvenix.android.util.DateUtil;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.message.openserver.PublicAccountStateResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PublicAccount;
import com.dornemex.eas.eclite.ui.PublicAccountStateLoader;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.homepage.control.CheckinListController;
import com.galvonex.checkin.homepage.control.CheckinPanelController;
import com.galvonex.checkin.homepage.control.CheckinTipsController;
import com.galvonex.checkin.oldversion.CheckinAMapCtrl;
import com.galvonex.checkin.oldversion.CheckinHomeContract;
import com.galvonex.checkin.oldversion.CheckinHomePresenter;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Date;
import java.util.List;

/**
 * 移动考勤界面
 */
public class CheckinHomePageActivity extends SwipeBackActivity implements CheckinHomeContract.HomeView {

    /**
     * Created first in onCreate; readAutoSignExtra, initCheckinTips and every click or refresh
     * handler dereference it.
     */
    private CheckinHomePresenter presenter; // p层
    /**
     * Stays false unless the launching intent carries an "autosign" extra.
     */
    private boolean autoSign = false;

    private CheckinPanelController headerController;

    private TextView weekText; // 日期星期
    private TextView timeText; // 日期格式
    private TextView companyNameText; // 公司名称
    private ListView mListView; // 签到等信息展示
    private CheckinListController listController; // 签到列表控制器

    private TextView manhoursText; // 签到工时
    private TextView statisticsButton; // 统计按钮

    private ImageView relocateButton; // 重新定位按钮

    private RelativeLayout checkinLayout; // 签到按钮

    private PtrV9TopLoadingFrameLayout pullRefreshLayout; // 下拉刷新

    private CheckinAMapCtrl amapController; // 高德地图的控制器

    private RelativeLayout checkinTipsLayout; // 签到提示
    private CheckinTipsController tipsController; // 签到提示的控制器

    private PublicAccount groupInfo;
    private PublicAccountStateResponse openServerInfo;

    /**
     * Needs the presenter to exist already. An intent without the extra leaves autoSign false, and
     * that value is still pushed to the presenter and logged.
     */
    private void readAutoSignExtra() {
        if (getIntent() != null && getIntent().hasExtra("autosign")) {
            autoSign = getIntent().getBooleanExtra("autosign", false);
        }
        Logger.i("CheckinHomePageActivity", "签到数据 AutoSign:" + autoSign);
        presenter.setAutoSign(autoSign);
    }

    /**
     * Must run after initView, because checkinLayout is only assigned there; bound earlier it
     * would receive null.
     */
    private void initCheckinHeader() {

        headerController = new CheckinPanelController.Builder(new CheckinPanelController.Params(MelvenixApplication.getContext()))
                .setActivity(this).build();
        headerController.bindView(checkinLayout);

    }

    /**
     * The tips layout starts hidden. The controller holds the presenter, so this must follow
     * presenter creation.
     */
    private void initCheckinTips() {
        checkinTipsLayout = (RelativeLayout) findViewById(R.id.rl_checkin_tips);
        checkinTipsLayout.setVisibility(View.GONE);
        tipsController = new CheckinTipsController(checkinTipsLayout, presenter);
    }

    /**
     * Week name, date and company name are written once from the time the screen is built.
     */
    private void initTodayHeader() {
        weekText = (TextView) findViewById(R.id.tv_todayweek);
        timeText = (TextView) findViewById(R.id.tv_todaytime);
        companyNameText = (TextView) findViewById(R.id.tv_companyname);

        Date date = new Date();
        weekText.setText(DateUtil.getWeekName(date));
        timeText.setText(DateFormatUtil.format(date, DateFormatUtil.PATTERN_DATE));
        companyNameText.setText(Me.get()
                .companyName);
    }

    /**
     * A blank 20dp footer view is appended under the check-in rows to leave space at the bottom of
     * the list.
     */
    private void initListView() {
        mListView = (ListView) findViewById(R.id.listView);
        View vEmpty = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(this, 20.0F));
        vEmpty.setLayoutParams(params);
        mListView.addFooterView(vEmpty);

        listController = new CheckinListController();
        listController.init(this, mListView);
    }

    /**
     * Map prefs are loaded before the controller is built. setMapLocation later writes the last
     * coordinates back into the same prefs.
     */
    private void initMapView() {
        MapView mapView = (MapView) findViewById(R.id.iv_mapview);
        CheckinMapPrefs.load();

        amapController = new CheckinAMapCtrl.Builder().with(this).build();
        amapController.bindMapView(mapView);
    }

    /**
     * Each click handler records a tracking event and/or a log line, then delegates to the
     * presenter; no decision is made here.
     */
    private void initView() {
        initTodayHeader();

        initCheckinTips();

        manhoursText = (TextView) findViewById(R.id.tv_checkin_manhours);
        statisticsButton = (TextView) findViewById(R.id.tv_checkin_statistics);
        statisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackCheckinStatistics();
                Logger.i("CheckinHomePageActivity", "首页点击 签到统计");
                presenter.onStatisticsClick();
            }
        });

        relocateButton = (ImageView) findViewById(R.id.iv_checkin_relocation);
        relocateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackCheckinRelocation();
                Logger.i("CheckinHomePageActivity", "首页点击 重新定位");
                presenter.onRelocationClick();
            }
        });

        checkinLayout = (RelativeLayout) findViewById(R.id.rl_checkin);
        checkinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("CheckinHomePageActivity", "首页点击 签到");
                presenter.onCheckinClick();
            }
        });

        pullRefreshLayout = (PtrV9TopLoadingFrameLayout) findViewById(R.id.ptr_layout);
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            // The list controller is reset before the presenter reloads. stopRefresh later ends
            // the spinner via refreshComplete.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                listController.reset();
                presenter.onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the content view can no longer scroll up, that
                // is, when it sits at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    /**
     * Sets up a settings text button. Its "new" badge shows only while the prefs flag is set. A
     * click clears both the pref and the badge, so the badge stays gone on later visits, and then
     * opens the manage screen.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_homepage);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnText(R.string.mobile_setting);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);
        if (CheckinMapPrefs.isSettingNew()) {
            titleBar.setRightBtnNew(true);
        }

        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackCheckinSetting();
                CheckinMapPrefs.setSettingNew(false);
                titleBar.setRightBtnNew(false);
                MobileCheckInManageActivity.start(CheckinHomePageActivity.this, false);
            }
        });

        // serviceClickListener is a field initializer, so it is already non-null when this runs,
        // and the service icon is always added here.
        setRightButtonListener(serviceClickListener);


    }

    /**
     * Only type 1 animates the camera; for example type 0 or 2 gives isAnimate false and the map
     * jumps. The coordinates are saved to prefs as the last known position.
     */
    @Override
    public void setMapLocation(LatLng latLng, float zoom, int type) {
        boolean isAnimate = (type == 1);
        CheckinAMapCtrl.Builder builder = new CheckinAMapCtrl.Builder();
        builder.latLng(latLng).zoom(zoom).animate(isAnimate);
        amapController.apply(builder);

        CheckinMapPrefs.setLastLatitude(latLng.latitude);
        CheckinMapPrefs.setLastLongitude(latLng.longitude);
    }

    /**
     * Same as setMapLocation, but also calls refresh on the map controller after applying the
     * position and before saving it.
     */
    @Override
    public void setMapLocationAndRefresh(LatLng latLng, float zoom, int type) {
        boolean isAnimate = (type == 1);
        CheckinAMapCtrl.Builder builder = new CheckinAMapCtrl.Builder();
        builder.latLng(latLng).zoom(zoom).animate(isAnimate);
        amapController.apply(builder);

        amapController.refresh();

        CheckinMapPrefs.setLastLatitude(latLng.latitude);
        CheckinMapPrefs.setLastLongitude(latLng.longitude);
    }

    @Override
    public void moveToLocation(LatLng latLng) {
        amapController.moveTo(latLng);
    }

    @Override
    public void showCompanyInfos(List<CheckinUserSignConfig.CompanyInfo> companyInfos) {
        amapController.showCompanies(companyInfos);
    }

    @Override
    public void showCheckinInfo(CheckinPanelController.PanelState checkinInfo) {
        headerController.render(checkinInfo);
    }

    /**
     * A null or empty string hides the hours label; any other text is shown.
     */
    @Override
    public void setManhours(String manhours) {
        if (TextUtils.isEmpty(manhours)) {
            manhoursText.setVisibility(View.GONE);
        } else {
            manhoursText.setText(manhours);
            manhoursText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCheckinDetails(List<CheckinSignFinalData> data) {
        // Replaces the whole list through setItems, whereas appendCheckinDetail below adds one
        // entry through addItem.
        Logger.i("CheckinHomePageActivity", "更新签到明细：" + data.toString());
        listController.setItems(data);
    }

    @Override
    public void appendCheckinDetail(CheckinSignFinalData data) {
        Logger.i("CheckinHomePageActivity", "更新签到明细：" + data.toString());
        listController.addItem(data);
    }

    /**
     * Guarded because pullRefreshLayout is only assigned inside initView.
     */
    @Override
    public void stopRefresh() {
        if (pullRefreshLayout != null) {
            pullRefreshLayout.refreshComplete();
        }
    }

    /**
     * Maps the presenter's distance and range results straight onto the tips controller, which
     * owns the hidden tips layout.
     */
    @Override
    public void updateCheckinTips(int maxDistance, boolean isInRange, boolean isNeedSign) {
        tipsController.update(maxDistance, isInRange, isNeedSign);
    }

    /**
     * A null listener adds no icon at all.
     */
    public void setRightButtonListener(View.OnClickListener listener) {
        if (listener != null) {
            titleBar.addRightIconButton(R.drawable.kefu_android_black, null, listener);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // lifecycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content must be set before any findViewById call in the init methods below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_home_page);
        presenter = new CheckinHomePresenter(this, this);

        initActionBar(this);
        readAutoSignExtra();
        initView();
        initListView();
        initMapView();
        initCheckinHeader();

        // The map gets the restored bundle here; onSaveInstanceState below writes its state back
        // into the bundle.
        amapController.onCreate(savedInstanceState);
        presenter.onCreate();
        // Data loading is requested only after the presenter's onCreate and after all views and
        // controllers exist, so view callbacks can reach them.
        presenter.loadData();

        // Loads asynchronously. Both fields are stored only when config.success is true, so until
        // a successful result arrives, the service click sees null state.
        PublicAccountStateLoader.load(this, "900001", "1", new PublicAccountStateLoader.Callback() {

            @Override
            public void onResult(PublicAccount group, PublicAccountStateResponse config) {
                if (config.success) {
                    groupInfo = group;
                    openServerInfo = config;
                }

            }
        });
    }

    /**
     * With no server info, or a type other than 2: if no group is known, a light app opens with
     * the service label. Otherwise, when subscribe == 1 the subscribed handler runs first; then
     * manager == 1 with server info opens a manager chat, and anything else opens a normal chat
     * with the server URL. Type 2 opens the server URL directly.
     */
    private View.OnClickListener serviceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (openServerInfo == null || openServerInfo.type != 2) {
                if (groupInfo == null) {
                    LightAppLauncher.launch(CheckinHomePageActivity.this, "10826", getString(R.string.fag_myself_ll_service_left_text), null);
                } else {
                    if (groupInfo.subscribe == 1) {
                        AccountHelper.onSubscribed(CheckinHomePageActivity.this, groupInfo);
                    }
                    if (groupInfo.manager == 1 && openServerInfo != null) {
                        ChatLauncher.openManagerChat(CheckinHomePageActivity.this, groupInfo.name, groupInfo.id);
                    } else {
                        ChatLauncher.openChat(CheckinHomePageActivity.this, groupInfo, openServerInfo.url);
                    }

                }
            } else {
                LightAppLauncher.openUrl(CheckinHomePageActivity.this, openServerInfo.url, "");
            }
        }
    };

    /**
     * The map resumes before the presenter; onPause below keeps the same order after super.
     */
    @Override
    protected void onResume() {
        super.onResume();
        amapController.onResume(); // 地图
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        amapController.onPause();
        presenter.onPause();
    }

    /**
     * The map's onDestroy runs before release, and the presenter is destroyed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        amapController.onDestroy();
        amapController.release();
        presenter.onDestroy();
    }

    /**
     * Needed so the map can recreate its state from the bundle passed to amapController.onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        amapController.onSaveInstanceState(outState);
    }

    /**
     * Every activity result is forwarded unfiltered; the presenter decides which request codes
     * matter.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The request code is logged, and the full permission result is handed to the presenter.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.i("onRequestPermissionsResult: " + requestCode);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
