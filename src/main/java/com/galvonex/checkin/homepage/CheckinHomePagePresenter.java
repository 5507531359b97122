/*
 * Drives the check-in home screen through CheckinHomePageContract.IView. start shows the current
 * state, loads the points and today's records, and starts locating. Each location fix and each
 * config answer goes through updatePosition, which finds the nearest point, decides whether the
 * user is in range, and updates the map, tips and panel. After that, autoSignIfDue may sign once.
 * companies, position and needSign are shared by the callbacks. onCreate registers with
 * CheckinStateNotifier and onDestroy unregisters and sets the view to null, and every callback
 * checks for that null.
 */
package com.galvonex.checkin.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinSignListNetBean.DataBean;
import com.galvonex.checkin.data.CheckinSignListNetBean.DataBean.PointBean;
import com.galvonex.checkin.data.CheckinSignListNetBean.DataBean.SignsBean;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.homepage.control.CheckinPanelController;
import com.galvonex.checkin.homepage.map.MapCenterUpdate;
import com.galvonex.checkin.homepage.presenter.CheckinStateNotifier;
import com.galvonex.checkin.locationtrisomic.TrisomicLocator;
import com.galvonex.checkin.utils.CheckinLocationUtils;
import com.galvonex.networksdk.request.JsonRequest;
import com.galvonex.location.LocationData;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.jdyyy.yzj.R;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.CheckinMapPrefs;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The check-in home screen's logic: loads the user's check-in points and today's records, locates through the
 * host's location, tells the view where the user is against the points (map, tips, panel), signs at the current
 * place, and opens the statistics light app.
 */
public class CheckinHomePagePresenter implements CheckinStateNotifier.Listener {

    /**
     * Tags the location permission request; the host must pass its permission result on to
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 0x3101;
    /**
     * The light app id that LightAppLauncher opens for statistics.
     */
    static final String STATISTICS_APP_ID = "10104";
    private static final String TAG = "CheckinHomePagePresenter";
    /**
     * A single shared Gson instance used by fromJson to read the response beans.
     */
    private static final Gson GSON = new Gson();
    /**
     * Fine and coarse location are both requested; having either one counts as permission.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Activity activity;
    private CheckinHomePageContract.IView view;
    private final TrisomicLocator locator = new TrisomicLocator();
    /**
     * The identity hash makes the tag unique to this instance. The same tag pairs startLocation
     * with stopLocation and register with unregister.
     */
    private final String locateTag = TAG + "@" + System.identityHashCode(this);
    /**
     * Replaced as a whole on each config answer; nearest() searches it.
     */
    private final List<CheckinUserSignConfig.CompanyInfo> companies = new ArrayList<>();
    /**
     * Set after the first config answer, so an automatic sign waits until needSign comes from the
     * server.
     */
    private boolean configLoaded;
    /**
     * Updated from the config, from each sign answer and from CheckinStateNotifier.
     */
    private boolean needSign;
    private boolean autoSign;
    /**
     * Set before the automatic sign is sent, so at most one automatic sign happens per presenter,
     * even if it fails.
     */
    private boolean autoSigned;
    /**
     * Shows the no-permission panel while there is no fix, and stops onResume from starting to
     * locate again.
     */
    private boolean permissionDenied;
    private boolean locating;
    /**
     * True while a sign request is in flight; further taps and automatic signs are ignored until
     * it ends.
     */
    private boolean signing;
    /** The next fix brings the camera to the user (the first one, and after a relocation). */
    private boolean moveCamera = true;
    /**
     * The latest fix, or null until the first one arrives.
     */
    private LatLng position;
    /** The last work-time request sent: an older answer arriving later is not shown. */
    private int workTimeRequest;

    /**
     * Does nothing else; the host calls onCreate and then start.
     */
    public CheckinHomePagePresenter(Activity activity, CheckinHomePageContract.IView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Read at each fix and each config answer, so it applies from the next one.
     */
    public void setAutoSign(boolean autoSign) {
        this.autoSign = autoSign;
    }

    /** Listens for changes of whether a sign is due. */
    public void onCreate() {
        CheckinStateNotifier.getInstance().register(locateTag, this);
    }

    public void start() {
        // Called before any answer arrives: with no fix yet and no denial recorded, the panel
        // shows LOCATING.
        updatePosition();
        loadConfig();
        loadRecords(false);
        // Asks for the location permission if it is missing.
        locate(true);
    }

    public void onStatisticsClick() {
        LightAppLauncher.launch(activity, STATISTICS_APP_ID, activity.getString(R.string.checkin_statistics), null);
    }

    public void onRelocateClick() {
        // Makes the next fix bring the camera to the user again.
        moveCamera = true;
        locate(true);
    }

    /** With no fix yet this locates again; otherwise it signs at the current place. */
    public void onCheckinClick() {
        if (signing) {
            return;
        }
        // Without a fix it shows a toast and locates again instead of signing.
        if (position == null) {
            ToastUtils.showToast(activity, R.string.checkin_wait_location);
            onRelocateClick();
            return;
        }
        sign();
    }

    /** Reloads the points and records (ending the pull either way) and locates again. */
    public void refresh() {
        // Only the records load ends the pull-to-refresh; the config load and locating do not.
        loadConfig();
        loadRecords(true);
        onRelocateClick();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        // Counts as granted if any result is granted, matching hasLocationPermission. An empty
        // result array, as when the request is cancelled, counts as denied.
        boolean granted = false;
        for (int result : grantResults) {
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        permissionDenied = !granted;
        if (granted) {
            // Passes false so the user is not asked again; a denial refreshes the view, which
            // shows NO_PERMISSION while there is no fix.
            locate(false);
        } else {
            updatePosition();
        }
    }

    public void onDestroy() {
        // Locating stops before the view is dropped; requests still in flight then skip their view
        // updates.
        stopLocating();
        CheckinStateNotifier.getInstance().unregister(locateTag);
        view = null;
    }

    public void onPause() {
        stopLocating();
    }

    public void onResume() {
        // Starts locating again only when it is not already running, the user has not refused, and
        // the presenter is not destroyed.
        if (!locating && !permissionDenied && view != null) {
            locate(false);
        }
    }

    /** The settings screen may have changed the points: reload them. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on this request code whatever the result code is.
        if (requestCode == MobileCheckInManageActivity.REQUEST_CODE) {
            loadConfig();
        }
    }

    /**
     * Also called after this presenter's own sign, when the sign answer is broadcast through the
     * notifier.
     */
    @Override
    public void onStateChanged(boolean needOrNot) {
        needSign = needOrNot;
        updatePosition();
    }

    // location

    private boolean hasLocationPermission() {
        // Returns true as soon as either location permission is granted.
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Starts locating; without the permission it asks for it when ask is set. */
    private void locate(boolean ask) {
        // Without permission nothing starts and locating stays false, so a later onResume tries
        // again without asking.
        if (!hasLocationPermission()) {
            if (ask) {
                ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
            }
            return;
        }
        // A successful start clears any earlier denial.
        permissionDenied = false;
        locating = true;
        locator.startLocation(locateTag, locationCallback, null);
    }

    private void stopLocating() {
        locating = false;
        locator.stopLocation(locateTag);
    }

    private final TrisomicLocator.LocationCallback locationCallback = new TrisomicLocator.LocationCallback() {
        @Override
        public void onLocationError(@NonNull LocationType locationType, int timeoutSeconds,
                                    @NonNull LocationErrorType errorType, @Nullable String errorMessage) {
            // A permission error matters only before the first fix; once a position exists it
            // stays shown. All other errors are ignored.
            if (errorType == LocationErrorType.NO_PERMISSION && position == null) {
                permissionDenied = true;
                updatePosition();
            }
        }

        @Override
        public void onLocationResult(@NonNull LocationType locationType, @NonNull LocationData result) {
            // Fixes that arrive after onDestroy are dropped.
            if (view == null) {
                return;
            }
            position = new LatLng(result.getLatitude(), result.getLongitude());
            // serverState 1 means the user is in range of the nearest point, which also makes the
            // view show the marker's info window.
            int serverState = CheckinLocationUtils.isInRange(nearest(), position) ? 1 : 0;
            // The first fix and the first fix after a relocation move the camera; later fixes only
            // move the marker.
            if (moveCamera) {
                moveCamera = false;
                view.updateMapAndCamera(true, position, 0f, serverState);
            } else {
                view.updateMap(position, 0f, serverState);
            }
            updatePosition();
            autoSignIfDue();
        }
    };

    private CheckinUserSignConfig.CompanyInfo nearest() {
        // The nearest point comes from CheckinLocationUtils, using the current companies and
        // position.
        return CheckinLocationUtils.getNearestCompany(companies, position);
    }

    /** Tells the view where the user is against the points: snap and highlight, tips, panel. */
    private void updatePosition() {
        if (view == null) {
            return;
        }
        CheckinUserSignConfig.CompanyInfo nearest = nearest();
        // Worked out before the branch, so it is based on whatever position and companies hold at
        // this moment.
        boolean inRange = CheckinLocationUtils.isInRange(nearest, position);
        CheckinPanelController.PanelState panel = new CheckinPanelController.PanelState();
        if (position == null) {
            panel.state = permissionDenied ? CheckinPanelController.PanelState.NO_PERMISSION
                    : CheckinPanelController.PanelState.LOCATING;
        } else {
            if (inRange) {
                // When in range, the marker snaps to the nearest point and the point is
                // highlighted once the view reports the new centre.
                view.updateMapCenter(position, 0f, 1, new MapCenterUpdate.Listener() {
                    @Override
                    public void onCenterChanged(LatLng center) {
                        // The view may be gone by the time the map reports back.
                        if (view != null) {
                            view.highlightLocation(center);
                        }
                    }
                });
                panel.state = CheckinPanelController.PanelState.IN_RANGE;
                panel.place = nearest.mCompanyName;
            } else {
                // When out of range, any earlier highlight is cleared.
                view.highlightLocation(null);
                panel.state = CheckinPanelController.PanelState.OUT_OF_RANGE;
            }
            // The radius is sent in whole metres (200.9 becomes 200), or 0 when there is no point.
            view.updateTips(nearest == null ? 0 : (int) nearest.mCompanyRadius, inRange, needSign);
        }
        // The panel is always updated, even before the first fix.
        view.updateCheckinPanel(panel);
    }

    private void autoSignIfDue() {
        // Every condition must hold: automatic signing is on, it has not run yet, the config is
        // loaded, a sign is due, no sign is in flight, and the user is in range.
        if (autoSign && !autoSigned && configLoaded && needSign && !signing
                && CheckinLocationUtils.isInRange(nearest(), position)) {
            autoSigned = true;
            sign();
        }
    }

    // backend

    private void loadConfig() {
        // Loads the same config that the management screen lists, for the current user.
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.GET, "/checkin/config.json",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        CheckinUserSignConfig config = CheckinUserSignConfig.fromJson(result);
                        companies.clear();
                        companies.addAll(config.companies);
                        needSign = config.needSign;
                        configLoaded = true;
                        // Without a view the points are still stored, so the next fix uses them.
                        if (view != null) {
                            // Passes a copy, so the view never holds the list that this presenter
                            // clears.
                            view.showCompanies(new ArrayList<>(companies));
                            updatePosition();
                            autoSignIfDue();
                        }
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        // On failure the previous points stay in use.
                        showError(exception);
                    }
                }).param("userId", Me.get().id));
    }

    private void loadRecords(final boolean endRefresh) {
        // Claims the newest request number; a later loadRecords or loadManHours makes this one
        // stale.
        final int request = ++workTimeRequest;
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.GET, "/checkin/records.json",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        if (view != null) {
                            DataBean data = fromJson(result, DataBean.class);
                            // Records are always shown; only the work time depends on this request
                            // still being the newest.
                            view.updateSignRecords(toRecords(data));
                            // For example, if a sign starts loadManHours as request 2 before this
                            // request 1 answers, this answer's work time is skipped.
                            if (request == workTimeRequest) {
                                view.showManHours(manHoursText(data));
                            }
                        }
                        // Runs on both success and error, so a pull-to-refresh always ends.
                        finish();
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        showError(exception);
                        finish();
                    }

                    private void finish() {
                        if (endRefresh && view != null) {
                            view.finishRefresh();
                        }
                    }
                }).param("userId", Me.get().id).param("date", today()));
    }

    private void loadManHours() {
        // Claims the newest request number, the same way loadRecords does.
        final int request = ++workTimeRequest;
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.GET, "/checkin/manhours.json",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        if (view != null && request == workTimeRequest) {
                            view.showManHours(manHoursText(fromJson(result, DataBean.class)));
                        }
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        // Failures here are only logged; no toast is shown.
                        Logger.w(TAG, "man-hours: " + exception.getErrorMessage());
                    }
                }).param("userId", Me.get().id).param("date", today()));
    }

    /** Sends a sign at the current place; the map holds still until the answer. */
    private void sign() {
        // The signing flag and the location lock are set together here and cleared together in
        // done().
        signing = true;
        CheckinMapPrefs.setLocationLocked(true);
        // The coordinates are read from position as the request is built; onCheckinClick calls
        // this only once a fix exists.
        NetManager.getInstance().enqueue(new JsonRequest(Request.Method.POST, "/checkin/sign.json",
                new Response.Callback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        // Cleared first, so a new tap is accepted as soon as any answer comes
                        // back.
                        done();
                        JSONObject answer = result.optJSONObject("record");
                        // The "record" object is read twice, once as the sign bean and once as the
                        // point bean, by matching field names.
                        CheckinSignFinalData record = toRecord(fromJson(answer, SignsBean.class), fromJson(answer, PointBean.class));
                        // A missing needSign counts as false.
                        needSign = result.optBoolean("needSign");
                        if (view != null) {
                            view.updateSignRecord(record);
                            ToastUtils.showMessage(activity, activity.getString(R.string.checkin_sign_success, record.getTime()));
                        }
                        // Tells every registered listener, including this presenter, whose
                        // onStateChanged then refreshes the view.
                        CheckinStateNotifier.getInstance().notifyStateChanged(needSign);
                        // A sign changes the day's work time, so it is loaded again.
                        loadManHours();
                    }

                    @Override
                    protected void onError(NetworkException exception) {
                        done();
                        showError(exception);
                    }

                    // Runs on both success and error, so the lock is never left on after an
                    // answer.
                    private void done() {
                        signing = false;
                        CheckinMapPrefs.setLocationLocked(false);
                    }
                }).param("userId", Me.get().id)
                .param("lat", String.valueOf(position.latitude))
                .param("lng", String.valueOf(position.longitude)));
    }

    private void showError(NetworkException exception) {
        if (view != null) {
            // Shows the server's message, or a generic network error when it is empty; nothing is
            // shown after destroy.
            ToastUtils.showMessage(activity, TextUtils.isEmpty(exception.getErrorMessage())
                    ? activity.getString(R.string.checkin_network_error) : exception.getErrorMessage());
        }
    }

    private static String today() {
        // Today's date in DateFormatUtil.PATTERN_DATE, sent as the date parameter of the records
        // and work-time requests.
        return DateFormatUtil.format(new Date(), DateFormatUtil.PATTERN_DATE);
    }

    /** The day's records ({"points": [..], "signs": [..]}) as rows, sorted by point, time and kind. */
    static List<CheckinSignFinalData> toRecords(DataBean data) {
        // Indexes the points by id; when two points share an id, the later one wins.
        Map<String, PointBean> points = new HashMap<>();
        for (PointBean point : data.getPoints() == null ? Collections.<PointBean>emptyList() : data.getPoints()) {
            points.put(point.getPointId(), point);
        }
        List<CheckinSignFinalData> records = new ArrayList<>();
        // Null lists count as empty. A sign whose point id is not among the points gets an empty
        // PointBean, so it has no point name, type or index.
        for (SignsBean sign : data.getSigns() == null ? Collections.<SignsBean>emptyList() : data.getSigns()) {
            records.add(toRecord(sign, points.containsKey(sign.getPointId()) ? points.get(sign.getPointId()) : new PointBean()));
        }
        // The order comes from CheckinSignFinalData's natural ordering.
        Collections.sort(records);
        return records;
    }

    /** One sign at its point. */
    private static CheckinSignFinalData toRecord(SignsBean sign, PointBean point) {
        CheckinSignFinalData record = new CheckinSignFinalData();
        record.setRecordId(sign.getRecordId());
        record.setType(sign.getClockInType());
        // lTime keeps the epoch milliseconds; time is the same instant formatted with PATTERN_TIME
        // for display.
        record.setlTime(sign.getTime());
        record.setTime(DateFormatUtil.format(new Date(record.getlTime()), DateFormatUtil.PATTERN_TIME));
        record.setFeature(sign.getFeature());
        record.setFeatureDetail(sign.getFeatureDetail());
        record.setPhotoIds(sign.getPhotoIds());
        record.setPointId(sign.getPointId());
        record.setName(point.getPointName());
        record.setPointType(point.getPointType());
        record.setPointIndex(point.getPointIndex());
        return record;
    }

    /** The day's work time (inside and outside the points) as text; "" when there is none. */
    static String manHoursText(DataBean data) {
        // Inner and outer work are added in milliseconds and turned into whole minutes: 5,400,000
        // + 1,800,000 = 7,200,000 ms gives 120 minutes, which is passed on as 2 hours and 0
        // minutes.
        long minutes = (data.getInnerWorkLong() + data.getOuterWorkLong()) / 60000;
        // Zero or negative work time gives "", which tells the view to hide the work time.
        if (minutes <= 0) {
            return "";
        }
        return MelvenixApplication.getContext().getString(R.string.checkin_manhours, minutes / 60, minutes % 60);
    }

    /** The answer as the bean of that name, filled by its field names. */
    private static <T> T fromJson(JSONObject json, Class<T> type) {
        // The JSON is turned back into text and read by Gson, so the bean's fields must match the
        // JSON keys.
        return GSON.fromJson(json.toString(), type);
    }
}
