/*
 * Drives the V1 check-in home screen end to end against the test backend, with Robolectric feeding
 * GPS fixes through the shadow LocationManager. open() builds the screen and waits until the
 * seeded record and both point markers are shown, and most tests start from there. Then each test
 * sends fixes with locate(), clicks views, and waits with TestEnv.await for async results. Several
 * helpers are package-static, so CheckinHomePageActivityTest can run the same steps against the
 * older screen. A fresh backend rule, sign-in and location grant come before every test, and the
 * denied-permission test overrides that grant itself.
 */
package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.data.prefs.CheckinMapPrefs;
import com.melvenix.android.ui.view.TitleBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

@RunWith(RobolectricTestRunner.class)
public class CheckinHomePageActivityV1Test {

    /**
     * IN_P1 lies a few metres from the first configured point, well inside its 300 m radius. FAR
     * lies kilometres away from both points.
     */
    static final LatLng IN_P1 = new LatLng(22.5422, 113.9352);
    static final LatLng FAR = new LatLng(22.6000, 113.9000);

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
        grantLocation();
    }

    static void grantLocation() {
        // The grant goes on the application shadow, so it covers every activity built afterwards
        // in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A fix from the host's GPS, a little later than the last (the locator asks for one a second). */
    static void locate(Activity activity, LatLng where) {
        // The main looper is advanced 1100 ms before each fix, so consecutive fixes are always
        // more than a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(where.latitude);
        fix.setLongitude(where.longitude);
        // Both timestamps are read after the idle, so they follow the advanced clocks and not the
        // time of the previous fix.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to every listener registered on the GPS provider.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static TitleBar titleBar(Activity activity) {
        return (TitleBar) activity.findViewById(R.id.titlebar);
    }

    static MapView map(Activity activity) {
        return (MapView) activity.findViewById(R.id.iv_mapview);
    }

    /** The icon button the screen adds left of the settings text. */
    static View serviceIcon(TitleBar titleBar) {
        // The icon sits two levels above the settings button, in the container that holds both of
        // them, at child index 0. A layout change in TitleBar would break this lookup.
        return ((ViewGroup) titleBar.getRightBtn().getParent().getParent()).getChildAt(0);
    }

    /** Sends a sign for the seed user straight to the backend (another device). */
    static void signElsewhere(TestEnv.Backend backend, LatLng where) throws Exception {
        // This is a plain GET made outside the app, so the screen learns of the sign only when it
        // reloads its records.
        HttpURLConnection conn = (HttpURLConnection) new URL(backend.getBaseUrl() + "/checkin/sign.json?userId=u1001&lat="
                + where.latitude + "&lng=" + where.longitude).openConnection();
        // The status is checked here so that a failed backend call stops the test at once, rather
        // than later as a timeout in await.
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();
    }

    private CheckinHomePageActivityV1 open(boolean autoSign) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckinHomePageActivityV1.class);
        // The extra is added only when auto-sign is wanted, so open(false) also covers the case
        // where the key is absent.
        if (autoSign) {
            intent.putExtra("autosign", true);
        }
        final CheckinHomePageActivityV1 activity = Robolectric.buildActivity(CheckinHomePageActivityV1.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.listView);
        // Both conditions are awaited together, because the records and the points load on
        // separate requests.
        TestEnv.await(() -> list.getAdapter().getItemCount() == 1 && map(activity).getMap().getMapScreenMarkers().size() == 2);
        return activity;
    }

    @Test
    public void showsTodayPointsAndSignsInRange() throws Exception {
        final CheckinHomePageActivityV1 activity = open(false);
        assertEquals("示例科技有限公司", text(activity, R.id.tv_companyname));
        assertTrue(text(activity, R.id.tv_todayweek).startsWith("星期"));
        // Until the first fix arrives, the panel title reads "locating".
        assertEquals(activity.getString(R.string.checkin_panel_locating), text(activity, R.id.tv_checkin_title));

        locate(activity, IN_P1);
        TestEnv.await(() -> text(activity, R.id.tv_checkin_place).equals("科技园大厦"));
        assertEquals(activity.getString(R.string.checkin_panel_sign), text(activity, R.id.tv_checkin_title));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_checkin_tips).getVisibility());
        // The fix is saved to CheckinMapPrefs as soon as it is handled, with an exact match (delta
        // 0).
        assertEquals(IN_P1.latitude, CheckinMapPrefs.getLastLatitude(), 0);

        activity.findViewById(R.id.rl_checkin).performClick();
        final RecyclerView list = activity.findViewById(R.id.listView);
        // The sign is confirmed when the record count reaches 2 and the work-hours line becomes
        // visible.
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2
                && activity.findViewById(R.id.tv_checkin_manhours).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
        assertTrue(text(activity, R.id.tv_checkin_manhours).startsWith("今日工时"));
        // the seed sign from the day's records and the new one from the sign's answer, both at their point
        for (int i = 0; i < 2; i++) {
            // Each row is bound with view type 0, through the adapter only. That works because the
            // rows are never laid out in the RecyclerView under test.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            TextView group = row.itemView.findViewById(R.id.tv_record_group);
            assertEquals("科技园大厦", group.getText().toString());
        }
    }

    @Test
    public void outOfRangeTipsRelocateAndPullRefresh() throws Exception {
        final CheckinHomePageActivityV1 activity = open(false);
        locate(activity, IN_P1);
        // The in-range fix comes first, so the change to out of range is what turns the tips on.
        locate(activity, FAR);
        TestEnv.await(() -> activity.findViewById(R.id.rl_checkin_tips).getVisibility() == View.VISIBLE);
        assertTrue(text(activity, R.id.tv_checkin_tips).contains("300米"));
        assertEquals(activity.getString(R.string.checkin_panel_sign_outer), text(activity, R.id.tv_checkin_title));

        // The moved location is a little beyond FAR. It is looked for by exact position among the
        // markers, so the wait ends only once the centre marker sits on this fix.
        final LatLng moved = new LatLng(22.6100, 113.8900);
        activity.findViewById(R.id.iv_checkin_relocation).performClick();
        locate(activity, moved);
        TestEnv.await(() -> {
            for (Marker marker : map(activity).getMap().getMapScreenMarkers()) {
                if (moved.equals(marker.getPosition())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(moved.latitude, CheckinMapPrefs.getLastLatitude(), 0);

        // a second sign today (from elsewhere): the pull shows it, and no sign is due any more
        signElsewhere(backend, FAR);
        pull(activity);
        final RecyclerView list = activity.findViewById(R.id.listView);
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2
                && activity.findViewById(R.id.rl_checkin_tips).getVisibility() == View.GONE);
    }

    /** A pull on the list (its handler called as the frame calls it at the end of a drag). */
    static void pull(Activity activity) throws Exception {
        PtrFrameLayout ptr = activity.findViewById(R.id.ptr_layout);
        // The handler is a private field of PtrFrameLayout. It is read by reflection and
        // onRefreshBegin is called directly, which skips the drag gesture and its animation.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
    }

    @Test
    public void autoSignSignsOnceLocatedInRange() throws Exception {
        final CheckinHomePageActivityV1 activity = open(true);
        // No click is made here. One in-range fix is enough for the auto-sign extra to add the
        // second record.
        locate(activity, IN_P1);
        final RecyclerView list = activity.findViewById(R.id.listView);
        TestEnv.await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void titleBarSettingsStatisticsAndService() throws Exception {
        final CheckinHomePageActivityV1 activity = open(false);
        // The badge starts as set because the prefs behind it are fresh in each test.
        assertTrue(titleBar(activity).isRightBtnNew());
        titleBar(activity).getRightBtn().performClick();
        assertFalse(titleBar(activity).isRightBtnNew());
        assertFalse(CheckinMapPrefs.isSettingNew());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileCheckInManageActivity.class.getName(), settings.getComponent().getClassName());
        // back from the settings the points are loaded and drawn again
        final Marker drawn = map(activity).getMap().getMapScreenMarkers().get(0);
        // Delivering RESULT_OK for the settings intent makes the screen reload the points and
        // redraw the markers, which gives a new Marker instance at index 0.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        TestEnv.await(() -> map(activity).getMap().getMapScreenMarkers().get(0) != drawn);

        activity.findViewById(R.id.tv_checkin_statistics).performClick();
        // The statistics page may be opened after an async step, so the test waits for the intent
        // before reading it.
        TestEnv.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/lightapp/open?appid=10104"));

        serviceIcon(titleBar(activity)).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(backend.getBaseUrl() + "/pubacc/chat?id=900001", chat.getDataString());
    }

    @Test
    public void serviceOpensLightAppWithoutAccountState() throws Exception {
        // Port 1 on localhost refuses connections, so the startup loads fail and a toast appears.
        // The base URL is then restored for the click that follows.
        ServerConfig.setBaseUrl("http://127.0.0.1:1");
        final CheckinHomePageActivityV1 activity = Robolectric.buildActivity(CheckinHomePageActivityV1.class).setup().get();
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null);
        ServerConfig.setBaseUrl(backend.getBaseUrl());

        serviceIcon(titleBar(activity)).performClick();
        TestEnv.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // After the failed startup load, the service icon opens a light app instead of the chat
        // with the backend.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/lightapp/open?appid=10826"));
    }

    @Test
    public void deniedLocationShowsNoPermission() throws Exception {
        // This denial overrides the grant made in setUp, so the screen asks for permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckinHomePageActivityV1 activity = open(false);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // The callback is called by hand with the presenter's request code and a denied result,
        // because Robolectric does not answer the permission request itself.
        activity.onRequestPermissionsResult(CheckinHomePagePresenter.REQUEST_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.checkin_panel_no_location), text(activity, R.id.tv_checkin_title));
    }
}
