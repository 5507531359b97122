/*
 * Builds a Request whose URL comes from UrlUtils.createApiUrl(path) and whose form parameters
 * collect through chained param calls; NetManager reads them with getParams and hands the body to
 * parse, which yields a JSONObject.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An API request: form parameters to a path on the server, the JSON answer as the result.
 */
public class JsonRequest extends Request<JSONObject> {

    private final Map<String, String> params = new HashMap<>();

    public JsonRequest(int method, String path, Response.Callback<JSONObject> callback) {
        super(method, UrlUtils.createApiUrl(path), callback);
    }

    public JsonRequest param(String name, String value) {
        // A repeated name replaces its earlier value; a null value is stored here but dropped by
        // NetManager when the form is encoded.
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
            // A body that is not valid JSON becomes a ParseException with an empty user-facing
            // message, the JSONException kept as cause.
            throw new ParseException("", e);
        }
    }
}
