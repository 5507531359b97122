/*
 * Builds the POST that opens an assistant session and parses the JSON reply into an
 * SRobotUserModel for the callback. The protected constructor turns a given path into a full API
 * URL. That lets a subclass reuse the same body and parsing against another endpoint. getParams
 * adds the signed-in user's ids and, when setLocation was called first, the location.
 */
package com.galvonex.assistant.net;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.location.LocationInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Opens an assistant session for the signed-in user at a location.
 */
public class SVoiceNewSessionRequest extends Request<SRobotUserModel> {
    /**
     * Null until setLocation is called; while null, the body carries no latitude, longitude or
     * address.
     */
    private LocationInfo location;

    public SVoiceNewSessionRequest(Response.Callback<SRobotUserModel> callback) {
        this("/assistant/session/create", callback);
    }

    protected SVoiceNewSessionRequest(String path, Response.Callback<SRobotUserModel> callback) {
        super(Method.POST, UrlUtils.createApiUrl(path), callback);
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Me.get() is read each time getParams runs, not in the constructor, so the ids are those
        // current when the body is built.
        params.put("openId", Me.get().open_eid);
        params.put("erpId", Me.get().erpId);
        if (location != null) {
            params.put("latitude", String.valueOf(location.latitude));
            params.put("longitude", String.valueOf(location.longitude));
            params.put("address", location.address);
        }
        return params;
    }

    @Override
    protected SRobotUserModel parse(String s) throws ParseException {
        try {
            return SRobotUserModel.fromJson(new JSONObject(s));
        } catch (JSONException e) {
            // Malformed JSON is rethrown as ParseException, so callers handle one failure type.
            throw new ParseException("bad session reply", e);
        }
    }
}
