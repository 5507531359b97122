/*
 * Stand-in for the server's desktop-client session requests: whether the user is signed in on the desktop client,
 * and signing that client out.
 */
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DesktopApi {

    private final Map<String, JSONObject> sessions = new HashMap<>();

    private DesktopApi(JSONObject seed) {
        JSONObject all = seed.optJSONObject("sessions");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String userId = it.next();
            sessions.put(userId, all.optJSONObject(userId));
        }
    }

    public static void install(BackendServer backend) {
        DesktopApi api = new DesktopApi(BackendServer.seed("desktop.json"));
        backend.route("/desktop/status", api::status);
        backend.route("/desktop/logout", api::logout);
    }

    private Object status(BackendServer.Call call) throws Exception {
        JSONObject session = sessions.get(call.require("userId"));
        if (session == null) {
            return new JSONObject().put("online", false);
        }
        return new JSONObject(session.toString()).put("online", true);
    }

    private Object logout(BackendServer.Call call) throws Exception {
        if (sessions.remove(call.require("userId")) == null) {
            throw new BackendServer.ApiError(409, "not signed in on the desktop");
        }
        return new JSONObject().put("online", false);
    }
}
