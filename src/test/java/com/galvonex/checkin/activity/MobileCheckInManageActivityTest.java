/*
 * Checks the check-in settings screen against the test backend. The first test starts the screen
 * through its public start entry and checks the point list and the title, while the second changes
 * the signed-in user's id and checks the empty-state text. The backend rule is re-created for each
 * test, and every test calls TestEnv.signIn() before any screen is built.
 */
package com.galvonex.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileCheckInManageActivityTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();

    @Test
    public void listsTheUsersCheckinPoints() throws Exception {
        TestEnv.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only queues an intent on the home activity, so the test reads that intent back
        // and builds the screen from it, exercising the extras that start() puts in.
        MobileCheckInManageActivity.start(home, false);
        MobileCheckInManageActivity activity = Robolectric.buildActivity(MobileCheckInManageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = activity.findViewById(R.id.lv_checkin_points);
        // The list fills asynchronously, so the test waits for both rows before reading them; row
        // 1 is the second point in adapter order.
        TestEnv.await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("海岸城办公室", ((TextView) row.findViewById(R.id.tv_point_name)).getText().toString());
        assertEquals("南山区文心五路33号 · 半径200米", ((TextView) row.findViewById(R.id.tv_point_address)).getText().toString());
        assertEquals(activity.getString(R.string.checkin_settings_title),
                ((com.melvenix.android.ui.view.TitleBar) activity.findViewById(R.id.titlebar)).getTopTitle());
    }

    @Test
    public void userWithoutConfigSeesTheServersAnswer() throws Exception {
        Me me = TestEnv.signIn();
        // The id is changed after sign-in and before the screen is built, so the screen's first
        // request already carries the new id.
        me.id = "u404";
        final MobileCheckInManageActivity activity = Robolectric.buildActivity(MobileCheckInManageActivity.class).setup().get();
        final TextView empty = activity.findViewById(R.id.tv_checkin_points_empty);
        TestEnv.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有签到配置", empty.getText().toString());
    }
}
