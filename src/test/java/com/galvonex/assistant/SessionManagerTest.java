/*
 * Checks SessionManager against the test backend. An update before any session fails. Creating a
 * session returns the robot user model. A later update keeps the same session id and stores the
 * address. One SessionCallback writes its three arguments into result, and each step clears result
 * and waits until it is set again, so the steps run strictly in order. A second test covers the
 * test-user rule and the mute setting.
 */
package com.galvonex.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.location.LocationInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.jdyyy.yzj.TestEnv;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    @Rule
    public final TestEnv.Backend backend = new TestEnv.Backend();
    /**
     * Holds success, model and exception from the latest callback; null means no reply has arrived
     * yet.
     */
    private Object[] result;

    @Before
    public void setUp() throws Exception {
        TestEnv.signIn();
    }

    private final SessionManager.SessionCallback callback = (success, model, exception) ->
            result = new Object[]{success, model, exception};

    @Test
    public void sessionIsCreatedThenUpdatedForTheUser() throws Exception {
        SessionManager manager = SessionManager.getInstance();
        manager.updateSession(new LocationInfo(22.5, 114.0, "深圳"), callback);
        TestEnv.await(() -> result != null);
        assertEquals(false, result[0]);
        assertNull(result[1]);
        // The failure arrives through the callback as a NetworkException carrying the backend's
        // message, not as a thrown error.
        assertEquals("no session for 10109", ((NetworkException) result[2]).getErrorMessage());

        result = null;
        // No location is passed on creation; the update that follows supplies it.
        manager.createSession(null, callback);
        TestEnv.await(() -> result != null);
        SRobotUserModel created = (SRobotUserModel) result[1];
        assertEquals("小云", created.getRobotName());
        assertNull(result[2]);

        result = null;
        manager.updateSession(new LocationInfo(22.5, 114.0, "深圳"), callback);
        TestEnv.await(() -> result != null);
        assertEquals(true, result[0]);
        // The same session id shows that the update changed the existing session instead of
        // creating another.
        assertEquals(created.getSessionId(), ((SRobotUserModel) result[1]).getSessionId());
        assertEquals("深圳", ((SRobotUserModel) result[1]).getAddress());
    }

    @Test
    public void testUserAndMute() {
        // The signed-in user is not a test user. erpId "104" alone makes it one, and so does
        // open_eid "13278819" alone, because erpId is cleared first. signIn then restores the
        // user.
        assertFalse(SessionManager.isTestUser());
        Me.get().erpId = "104";
        assertTrue(SessionManager.isTestUser());
        Me.get().erpId = "";
        Me.get().open_eid = "13278819";
        assertTrue(SessionManager.isTestUser());
        TestEnv.signIn();

        // The setting is switched both ways, so a stored default cannot make the check pass.
        SessionManager.setMute(true);
        assertTrue(SessionManager.isMuteEnabled());
        SessionManager.setMute(false);
        assertFalse(SessionManager.isMuteEnabled());
    }
}
