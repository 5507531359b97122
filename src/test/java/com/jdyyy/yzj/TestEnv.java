/*
 * Shared helpers for the Robolectric tests. They start the local test backend and point the app's
 * server config at it, provide a JUnit rule that owns one backend per test, sign in the backend's
 * seed user, and pump the main looper until a condition holds. Tests that call the backend must
 * start it before building activities, because the base URL is set only in startBackend.
 */
package com.jdyyy.yzj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.config.ServerConfig;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Test support: the backend stand-in, the signed-in user, and waiting for the main thread. */
public final class TestEnv {

    private TestEnv() {
    }

    /** Starts the backend stand-in on a free port and points the app at it. */
    public static BackendServer startBackend() throws Exception {
        // Port 0 lets the system choose a free port, so the actual address is read back from the
        // server afterwards.
        BackendServer backend = BackendServer.start(0);
        ServerConfig.setBaseUrl(backend.getBaseUrl());
        return backend;
    }

    /** The backend stand-in for one test: started on a free port before it, stopped after it. */
    public static class Backend extends ExternalResource {
        private BackendServer server;
        /**
         * Prevents a second stop when a test stops the server itself and the rule's after() then
         * runs as well.
         */
        private boolean stopped;

        @Override
        protected void before() throws Exception {
            server = startBackend();
        }

        @Override
        protected void after() {
            stop();
        }

        public String getBaseUrl() {
            return server.getBaseUrl();
        }

        public void stop() {
            if (!stopped) {
                stopped = true;
                server.stop();
            }
        }
    }

    /** Signs in the backend's seed user. */
    public static Me signIn() {
        // Copies the seed user's fields onto the stored profile; with optString, a field the seed
        // lacks comes back empty instead of throwing.
        JSONObject user = BackendServer.seed("user.json");
        Me me = Me.get();
        me.id = user.optString("id");
        me.name = user.optString("name");
        me.open_eid = user.optString("open_eid");
        me.companyName = user.optString("companyName");
        me.erpId = user.optString("erpId");
        me.save();
        return me;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before every check so queued main-thread work runs first. The timeout is
            // tested only after a failed check, so a condition met on the final pass still passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // The short sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(10);
        }
    }
}
