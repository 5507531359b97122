/*
 * Tests the screen that lists a signed-in user's ERP roles, keeps the one tapped across
 * recreation, and saves it on confirm. A save that succeeds writes the role to UserPrefs, Me and
 * the "me" shared preferences, tells the server, and posts one RoleChangedEvent on each of two
 * buses. A failed save, with roles passed in the intent, shows a toast, keeps the screen open and
 * posts nothing. Two Counter subscribers, registered before each test and removed after it, count
 * the events.
 */
package com.galvonex.erp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.erp.bean.ErpRole;
import com.galvonex.erp.event.RoleChangedEvent;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.BusProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ErpRoleSettingActivityTest {

    /**
     * Counts RoleChangedEvent deliveries; one instance sits on each bus so the test can tell which
     * buses were posted to.
     */
    public static class Counter {
        int events;

        @Subscribe
        public void onRoleChanged(RoleChangedEvent event) {
            events++;
        }
    }

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();
    private final Counter defaultBus = new Counter();
    private final Counter secondBus = new Counter();

    @Before
    public void setUp() throws Exception {
        // Sign-in comes first so that the activity and the role request have a current user.
        TestEnv.signIn();
        EventBus.getDefault().register(defaultBus);
        BusProvider.getInstance().register(secondBus);
    }

    @After
    public void tearDown() {
        // Both buses are process-wide singletons, so the counters are removed here to keep later
        // tests from seeing them.
        EventBus.getDefault().unregister(defaultBus);
        BusProvider.getInstance().unregister(secondBus);
    }

    @Test
    public void loadsTheUsersRolesAndSavesTheOneTapped() throws Exception {
        ActivityController<ErpRoleSettingActivity> controller = Robolectric.buildActivity(ErpRoleSettingActivity.class).setup();
        RecyclerView first = controller.get().findViewById(R.id.erp_roles_recycler);
        // Roles arrive asynchronously, so the test waits until all three rows are bound.
        TestEnv.await(() -> first.getChildCount() == 3);
        // The user's current role is preselected on load.
        assertTrue(role(first, 0).isChecked());
        assertEquals("采购员", ((TextView) first.getChildAt(1).findViewById(R.id.erp_role_name)).getText().toString());

        // The tap only changes the selection; nothing is saved until confirm.
        first.getChildAt(1).performClick();
        // a rotation keeps the role tapped
        ErpRoleSettingActivity activity = controller.recreate().get();
        RecyclerView list = activity.findViewById(R.id.erp_roles_recycler);
        TestEnv.await(() -> list.getChildCount() == 3);
        assertFalse(role(list, 0).isChecked());
        assertTrue(role(list, 1).isChecked());

        activity.findViewById(R.id.erp_roles_confirm_btn).performClick();
        // The save is asynchronous and the activity finishes only after it succeeds.
        TestEnv.await(activity::isFinishing);
        assertEquals("设置角色成功", ShadowToast.getTextOfLatestToast());
        // The chosen id and name are written to UserPrefs, to Me and to the "me" shared
        // preferences.
        assertEquals("r02", UserPrefs.getInstance().getString("erpRoleId", null));
        assertEquals("采购员", UserPrefs.getInstance().getString("erpRoleName", null));
        assertEquals("r02", Me.get().erpRoleId);
        assertEquals("采购员", RuntimeEnvironment.getApplication().getSharedPreferences("me", 0)
                .getString("erpRoleName", null));
        // Exactly one event on each bus: the save posts once to EventBus's default instance and
        // once to BusProvider.
        assertEquals(1, defaultBus.events);
        assertEquals(1, secondBus.events);
        // Reading the roles back from the backend shows that the server now stores r02 as current.
        try (InputStream in = new URL(backend.getBaseUrl() + "/erp/roles?erpId=erp1001").openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"current\":\"r02\""));
        }
    }

    @Test
    public void showsRolesGivenAndStaysWhenTheSaveFails() throws Exception {
        // A "role_types" extra supplies the list to show, here one role that the server does not
        // hold for this user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErpRoleSettingActivity.class)
                .putExtra("role_types", new ArrayList<>(Arrays.asList(new ErpRole("r09", "外部顾问"))));
        ErpRoleSettingActivity activity = Robolectric.buildActivity(ErpRoleSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.erp_roles_recycler);
        TestEnv.await(() -> list.getChildCount() == 1);
        assertEquals("外部顾问", ((TextView) list.getChildAt(0).findViewById(R.id.erp_role_name)).getText().toString());

        // r09 is not one of the user's roles on the server
        activity.findViewById(R.id.erp_roles_confirm_btn).performClick();
        // The failure toast appears asynchronously, so the test waits for its exact text.
        TestEnv.await(() -> "设置角色失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
        activity.onBackPressed();
        // After the failed save, the back press does not close the screen.
        assertFalse(activity.isFinishing());
        // Nothing was stored locally: erpRoleId stays empty and neither bus got an event.
        assertEquals("", Me.get().erpRoleId);
        assertEquals(0, defaultBus.events + secondBus.events);
    }

    /**
     * Each row view carries its ErpRole as its tag, which is how the checked state is read.
     */
    private static ErpRole role(RecyclerView list, int row) {
        return (ErpRole) list.getChildAt(row).getTag();
    }
}
