/*
 * Checks the location test screen, which logs each fix, timeout, provider state and permission
 * error as a text line, with the newest line at the top. setUp grants fine and coarse location and
 * turns on the network provider, so by default both GPS and network can be requested. fix() moves
 * the main looper forward, sends one fix for a provider, and then runs the looper again so the
 * screen handles it before any assertion. The tests then follow the start, stop, clean and pause
 * actions through their effect on the log text.
 */
package com.galvonex.checkin.locationtrisomic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.jdyyy.yzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrisomicTestActivityTest {
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The network provider is turned on explicitly, which leaves GPS as the only provider
        // whose default state the second test changes.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private void fix(String provider, double lat, double lng) {
        // The 2 s advance comes before the fix, so each fix arrives later than the previous one on
        // both clocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Sending the fix to a named provider also reaches passive listeners, which is why
        // firstLine may have to skip a line.
        locations.simulateLocation(provider, location);
        // The looper runs again after the fix so that the callback and the text update happen
        // before the caller reads the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest lines: a fix reaches its provider and the passive one. */
    private static String firstLine(TextView text) {
        String[] lines = text.getText().toString().split("\n");
        // If the top line is the PASSIVE copy of the same fix, the line below it is the provider's
        // own. An empty view gives a single empty line, which is returned as it is.
        return lines.length > 1 && lines[0].contains("PASSIVE") ? lines[1] : lines[0];
    }

    @Test
    public void fixesAndTimeoutsAppearOnTopUntilStopped() {
        ActivityController<TrisomicTestActivity> controller = Robolectric.buildActivity(TrisomicTestActivity.class).setup();
        TextView text = controller.get().findViewById(R.id.tv_trisomic_location);

        fix(LocationManager.GPS_PROVIDER, 22.5405, 113.9345);
        // Coordinates are printed with 6 decimals and the accuracy as a whole number of metres, so
        // 22.5405 shows as 22.540500 and 8f as ±8m.
        assertTrue(firstLine(text), firstLine(text).endsWith("GPS 22.540500,113.934500 ±8m"));
        fix(LocationManager.NETWORK_PROVIDER, 22.541, 113.935);
        assertTrue(firstLine(text), firstLine(text).endsWith("NETWORK 22.541000,113.935000 ±8m"));

        // Waiting a full TIMEOUT_SECONDS with no fix adds a timeout line naming that number of
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TrisomicLocator.TIMEOUT_SECONDS));
        assertTrue(firstLine(text), firstLine(text).endsWith("TIMEOUT " + TrisomicLocator.TIMEOUT_SECONDS + "s"));

        controller.get().findViewById(R.id.btn_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text.getText().toString());

        controller.get().findViewById(R.id.btn_stop_location).performClick();
        // After stop, neither a fix nor a full timeout adds any text, so both the updates and the
        // timer are cancelled.
        fix(LocationManager.GPS_PROVIDER, 22.6, 114.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TrisomicLocator.TIMEOUT_SECONDS));
        assertEquals("", text.getText().toString());

        controller.get().findViewById(R.id.btn_start_location).performClick();
        fix(LocationManager.GPS_PROVIDER, 22.6, 114.0);
        assertTrue(firstLine(text), firstLine(text).endsWith("GPS 22.600000,114.000000 ±8m"));

        // Pausing the activity stops the updates: the 22.7 fix sent afterwards leaves the 22.6
        // line on top.
        controller.pause();
        fix(LocationManager.GPS_PROVIDER, 22.7, 114.1);
        assertTrue(firstLine(text), firstLine(text).endsWith("GPS 22.600000,114.000000 ±8m"));
    }

    @Test
    public void disabledProviderAndMissingPermissionAreLogged() {
        // GPS is turned off before the screen is built, so the failure is logged as soon as
        // locating starts.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TextView text = Robolectric.buildActivity(TrisomicTestActivity.class).setup().get()
                .findViewById(R.id.tv_trisomic_location);
        assertTrue(text.getText().toString(), text.getText().toString().contains("GPS PROVIDER_DISABLED"));

        // Both permissions are denied before a second screen is built, and the network request is
        // then logged as NO_PERMISSION.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        text = Robolectric.buildActivity(TrisomicTestActivity.class).setup().get()
                .findViewById(R.id.tv_trisomic_location);
        assertTrue(text.getText().toString(), text.getText().toString().contains("NETWORK NO_PERMISSION"));
    }
}
