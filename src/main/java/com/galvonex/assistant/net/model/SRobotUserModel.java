/*
 * Read-only session data parsed from the reply JSON (session id, robot name, address), with no
 * setters.
 */
package com.galvonex.assistant.net.model;

import org.json.JSONObject;

/**
 * The assistant session of the signed-in user, as the server keeps it.
 */
public class SRobotUserModel {
    private String sessionId;
    private String robotName;
    private String address;

    public static SRobotUserModel fromJson(JSONObject json) {
        SRobotUserModel model = new SRobotUserModel();
        // optString gives "" for a missing key, so the getters of a parsed model never return
        // null.
        model.sessionId = json.optString("sessionId");
        model.robotName = json.optString("robotName");
        model.address = json.optString("address");
        return model;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRobotName() {
        return robotName;
    }

    public String getAddress() {
        return address;
    }
}
