package com.galvonex.checkin.utils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A check-in API request: form parameters to a path on the server, the JSON answer as the result.
 */
public class CheckinRequest extends Request<JSONObject> {

    private final Map<String, String> params = new HashMap<>();

    public CheckinRequest(int method, String path, Response.Callback<JSONObject> callback) {
        super(method, UrlUtils.createApiUrl(path), callback);
    }

    public CheckinRequest param(String name, String value) {
        params.put(name, value);
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected JSONObject parse(String body) throws ParseException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new ParseException("", e);
        }
    }
}
