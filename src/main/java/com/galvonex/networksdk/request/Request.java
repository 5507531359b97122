/*
 * Base of every request NetManager sends: method, URL and callback are fixed at construction, form
 * parameters come from getParams, and the response body is turned into T by the subclass's parse,
 * reached through parseResponse.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * One API request: method, URL, form parameters and how the body is read. Sent by NetManager.
 */
public abstract class Request<T> {

    /**
     * Compared in NetManager.send, where any value other than POST is sent as a GET with the form
     * in the query string.
     */
    public static final class Method {
        public static final int GET = 0;
        public static final int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.Callback<T> callback;

    protected Request(int method, String url, Response.Callback<T> callback) {
        this.method = method;
        this.url = url;
        this.callback = callback;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Response.Callback<T> getCallback() {
        return callback;
    }

    /**
     * Default for requests without parameters: a fresh empty map on each call, so no form is sent.
     */
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    protected abstract T parse(String s) throws ParseException;

    /** Reads a response body; NetManager's entry into {@link #parse(String)}. */
    public T parseResponse(String body) throws ParseException {
        return parse(body);
    }
}
