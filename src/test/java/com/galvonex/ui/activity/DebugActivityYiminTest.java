/*
 * Checks the debug screen DebugActivity_yimin. Its RecyclerView lists four activities, each row
 * titled by the class's simple name, and tapping a row starts that class. Its info text begins
 * with the manufacturer and board and ends with the product. Its battery button either asks for
 * the battery-optimization exemption or, once the app already has it, opens the system list of
 * such settings.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvonex.im.group.GroupInviteDetailActivity;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityYiminTest {

    @Test
    public void listsTheScreensAndOpensTheTappedOne() throws Exception {
        DebugActivity_yimin activity = Robolectric.buildActivity(DebugActivity_yimin.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The rows appear only after the RecyclerView lays out, so the test waits for four
        // children.
        TestEnv.await(() -> list.getChildCount() == 4);
        Class<?>[] screens = {DesktopLoginStatusActivity.class, DebugMeFragmentActivity_yimin.class,
                SelectLocationActivityV2.class, GroupInviteDetailActivity.class};
        // Row i must match screens[i], so both the order and the titles are checked before each
        // tap.
        for (int i = 0; i < screens.length; i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.text1);
            assertEquals(screens[i].getSimpleName(), title.getText().toString());
            list.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        String info = ((TextView) activity.findViewById(R.id.tv)).getText().toString();
        assertTrue(info.startsWith("manu=" + Build.MANUFACTURER + ", board=" + Build.BOARD));
        assertTrue(info.endsWith("product=" + Build.PRODUCT));
    }

    @Test
    public void batteryButtonAsksForTheExemptionOrOpensTheSettingsList() {
        DebugActivity_yimin activity = Robolectric.buildActivity(DebugActivity_yimin.class).setup().get();
        activity.findViewById(R.id.debug_batt_opti_btn).performClick();
        // While the app is not exempt, the button asks for the exemption for this package through
        // a package: data URI.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + activity.getPackageName(), request.getDataString());

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The shadow PowerManager marks the app as already exempt, so the same button now opens
        // the settings list instead.
        shadowOf(pm).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        activity.findViewById(R.id.debug_batt_opti_btn).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}
