/*
 * Drives the desktop sign-in status screen against a local test backend that the rule starts fresh
 * for each test. setUp signs in the seed user, builds the activity and pumps the main looper until
 * the status reads the signed-in message, so each test begins after the session has loaded. One
 * test signs the session out with the button. The other first ends the session directly over HTTP,
 * so the button's request meets a session that is already gone.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.jdyyy.yzj.TestEnv;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class DesktopLoginStatusActivityTest {

    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();
    private DesktopLoginStatusActivity activity;
    private TextView status;

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
        activity = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
        status = activity.findViewById(R.id.desktop_status_text);
        TestEnv.await(() -> "已在桌面端登录".equals(status.getText().toString()));
    }

    @Test
    public void showsTheDesktopSessionAndSignsItOut() throws Exception {
        TextView device = activity.findViewById(R.id.desktop_device_text);
        assertEquals("Windows 10 · 2026-12-15 09:12", device.getText().toString());

        View logout = activity.findViewById(R.id.desktop_logout_btn);
        logout.performClick();
        TestEnv.await(() -> "桌面端未登录".equals(status.getText().toString()));
        // A successful sign-out hides both the button and the device line instead of only emptying
        // them.
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.GONE, device.getVisibility());
    }

    @Test
    public void signOutOfAGoneSessionToastsAndKeepsTheButton() throws Exception {
        // the desktop was signed out elsewhere after the screen loaded
        HttpURLConnection conn = (HttpURLConnection) new URL(backend.getBaseUrl() + "/desktop/logout").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write("userId=u1001".getBytes("UTF-8"));
        }
        // This must succeed, so that the failure asserted below comes from the screen's own
        // request and not from this setup step.
        assertEquals(200, conn.getResponseCode());

        View logout = activity.findViewById(R.id.desktop_logout_btn);
        logout.performClick();
        TestEnv.await(() -> "退出桌面端失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the button is still enabled, so the user can try again.
        assertTrue(logout.isEnabled());
    }
}
