/*
 * Stand-in for io.adaptivecards.objectmodel.HostConfig of the Adaptive Cards Android SDK (native, not served):
 * the host's card settings, read from their JSON form.
 */
package io.adaptivecards.objectmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class HostConfig {

    private final JSONObject config;

    private HostConfig(JSONObject config) {
        this.config = config;
    }

    public static HostConfig DeserializeFromString(String jsonText) {
        try {
            return new HostConfig(new JSONObject(jsonText));
        } catch (JSONException e) {
            throw new IllegalArgumentException("host config: " + e.getMessage(), e);
        }
    }

}
