/*
 * Runs the older home screen, which uses a ListView, through the same scenario as the V1 screen,
 * reusing the V1 test's static helpers for fixes, pulls, text lookups and the title bar. A single
 * test runs the whole flow in order: the initial load, a fix inside p1, a relocation to a far fix,
 * a sign, a pull after a sign made elsewhere, and the title bar buttons. Each step waits on the
 * state the step before it left behind. setUp signs in and grants location before the activity is
 * built, so the screen starts locating at once.
 */
package com.galvonex.checkin.homepage;

import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.FAR;
import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.IN_P1;
import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.locate;
import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.map;
import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.pull;
import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.serviceIcon;
import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.signElsewhere;
import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.text;
import static com.galvonex.checkin.homepage.CheckinHomePageActivityV1Test.titleBar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps2d.AMapUtils;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckinHomePageActivityTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
        // The permission must be granted before setup(), or the screen would ask for it instead of
        // starting the locator.
        CheckinHomePageActivityV1Test.grantLocation();
    }

    @Test
    public void oldScreenDoesTheSameJobs() throws Exception {
        final CheckinHomePageActivity activity = Robolectric.buildActivity(CheckinHomePageActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listView);
        // the records plus the 20dp footer
        TestEnv.await(() -> list.getAdapter().getCount() == 2 && map(activity).getMap().getMapScreenMarkers().size() == 2);
        assertEquals("示例科技有限公司", text(activity, R.id.tv_companyname));

        locate(activity, IN_P1);
        TestEnv.await(() -> text(activity, R.id.tv_checkin_place).equals("科技园大厦"));
        // the camera is brought to the nearest point
        assertEquals(22.5420, map(activity).getMap().getCameraPosition().target.latitude, 1e-9);

        // out of range: the tips name the radius; relocating brings the camera near the new fix
        activity.findViewById(R.id.iv_checkin_relocation).performClick();
        // FAR lies several kilometres from p1, so the fix falls outside the 300 m radius that the
        // tips text names.
        locate(activity, FAR);
        TestEnv.await(() -> activity.findViewById(R.id.rl_checkin_tips).getVisibility() == View.VISIBLE);
        assertTrue(text(activity, R.id.tv_checkin_tips).contains("300米"));
        assertTrue(AMapUtils.calculateLineDistance(FAR, map(activity).getMap().getCameraPosition().target) < 3000);

        // the second sign of the day: appended, and no sign is due any more
        activity.findViewById(R.id.rl_checkin).performClick();
        // After the new sign, the count goes from 2 to 3: two records plus the footer. The tips
        // panel goes to GONE at the same time.
        TestEnv.await(() -> list.getAdapter().getCount() == 3
                && activity.findViewById(R.id.rl_checkin_tips).getVisibility() == View.GONE);

        // a pull shows a sign made elsewhere, and the work time at the point
        signElsewhere(backend, IN_P1);
        pull(activity);
        // The sign made on the backend appears only after the pull, which gives 4 rows with the
        // footer, and the work-time line then shows as well.
        TestEnv.await(() -> list.getAdapter().getCount() == 4
                && activity.findViewById(R.id.tv_checkin_manhours).getVisibility() == View.VISIBLE);

        titleBar(activity).getRightBtn().performClick();
        // Clicking the settings button clears its "new" badge before it opens the settings screen.
        assertFalse(titleBar(activity).isRightBtnNew());
        assertEquals(MobileCheckInManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        serviceIcon(titleBar(activity)).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The chat intent's data string is built from the backend base URL the rule runs on, so
        // the expected value follows the rule's port.
        assertEquals(backend.getBaseUrl() + "/pubacc/chat?id=900001", chat.getDataString());
    }
}
