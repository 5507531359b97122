package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Moves one todo to the "later" list (type 3).
 */
public class TodoTransformLaterRequest extends Request<Void> {

    /**
     * Sent as given, and null if the caller never sets it.
     */
    public String todosourceid;

    public TodoTransformLaterRequest(Response.Callback<Void> callback) {
        super(Method.POST, UrlUtils.createApiUrl("/todo/later.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("todosourceid", todosourceid);
        return params;
    }

    @Override
    protected Void parse(String s) {
        return null;
    }
}
