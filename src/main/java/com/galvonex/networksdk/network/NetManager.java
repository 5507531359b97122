/*
 * Runs one HTTP exchange per Request and wraps the outcome in a Response. enqueue hands the
 * request to a thread pool, runs execute there and posts the Response to the main looper, where
 * Callback.deliver picks onSuccess or onError; rxRequest runs the same execute on the RxJava io
 * scheduler. execute never throws a NetworkException: send turns I/O failures and HTTP status 400
 * and above into one, parsing may add a ParseException, and both are logged and returned as
 * Response.error. The single instance is shared by every caller in the process.
 */
package com.galvonex.networksdk.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.Request;
import com.jdyyy.yzj.R;
import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends requests over HTTP off the main thread. {@link #enqueue} answers the request's callback once on the main
 * thread; {@link #rxRequest} emits exactly one Response, failures included.
 */
public class NetManager {

    private static final String TAG = "NetManager";
    private static final NetManager INSTANCE = new NetManager();

    /**
     * A cached pool creates threads as needed and reuses idle ones, so enqueued requests run
     * concurrently without a queue limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so callbacks run on the UI thread whichever worker finished the
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public <T> void enqueue(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = execute(request);
                final Response.Callback<T> callback = request.getCallback();
                // A request without a callback is still sent; only the delivery is skipped.
                if (callback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliver(response);
                    }
                });
            }
        });
    }

    public <T> Observable<Response<T>> rxRequest(final Request<T> request) {
        // fromCallable defers the work until subscription; because execute returns failures as a
        // Response, the stream emits exactly one item and completes instead of signalling onError
        // for request failures.
        return Observable.fromCallable(() -> execute(request)).subscribeOn(Schedulers.io());
    }

    /** Sends the request on the calling thread. */
    public <T> Response<T> execute(Request<T> request) {
        try {
            // send returns the raw body and parseResponse turns it into T; a ParseException from
            // parsing lands in the same catch as network failures.
            return Response.success(request.parseResponse(send(request)));
        } catch (NetworkException e) {
            Logger.e(TAG, request.getUrl() + ": " + e.getErrorMessage());
            return Response.error(e);
        }
    }

    private String send(Request<?> request) throws NetworkException {
        HttpURLConnection conn = null;
        try {
            String form = encode(request.getParams());
            boolean post = request.getMethod() == Request.Method.POST;
            String url = request.getUrl();
            // A GET carries the form in the query string: ".../detail" with form
            // "userId=7&inviteId=3" becomes ".../detail?userId=7&inviteId=3", joined with "&"
            // instead when the URL already has a query. A POST sends the form as the body instead.
            if (!post && !form.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds, 10 s to connect and 15 s per read; hitting either
            // raises an IOException, reported through the generic network-error text.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // For status 400 and above the body comes from getErrorStream, which may be null; the
            // body is then read as empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (code >= 400) {
                // Status 404 with body {"error":"not found"} gives the message "not found"; with a
                // body that is not JSON the message is "HTTP 404".
                throw new NetworkException(errorOf(body, "HTTP " + code));
            }
            return body;
        } catch (IOException e) {
            // Any IOException, timeouts and unreachable hosts included, becomes the localized
            // network-error text with the original kept as cause; the NetworkException thrown for
            // an error status is not an IOException, so it passes this catch unchanged.
            throw new NetworkException(MelvenixApplication.getContext().getString(R.string.checkin_network_error), e);
        } finally {
            // Runs on every path, success or failure, once a connection object exists.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String errorOf(String body, String fallback) {
        try {
            // optString returns the fallback when the JSON has no "error" key; a body that is not
            // JSON throws and is caught below.
            return new JSONObject(body).optString("error", fallback);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Entries with a null value are skipped entirely, so {userId=7, inviteId=null} encodes as
        // "userId=7"; keys and values are UTF-8 percent-encoded, and their order follows the map's
        // iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies 4 KB chunks until read returns no bytes; the whole body is held in memory, then
        // decoded as UTF-8.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
