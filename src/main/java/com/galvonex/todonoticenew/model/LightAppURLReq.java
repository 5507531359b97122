/*
 * Requests a ticket URL by POSTing mid, appid and urlParam, then parses the JSON reply into a
 * TicketUrlResult. Callers set all three values through the setters before the request is
 * enqueued, because getParams reads the fields when the request is sent. A reply that is not valid
 * JSON is only logged, so the callback still receives a result, and its fields stay null.
 */
package com.galvonex.todonoticenew.model;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LightAppURLReq extends Request<LightAppURLReq.TicketUrlResult> {

    private String mid;
    private String appid;
    private String urlParam;

    public LightAppURLReq(Response.Callback<TicketUrlResult> callback) {
        super(Method.POST, UrlUtils.createApiUrl("/openapi/v1/ticket/acquire.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A setter that was never called leaves its field null, and that null is put into the map
        // as the value.
        params.put("mid", mid);
        params.put("appid", appid);
        params.put("urlParam", urlParam);
        return params;
    }

    @Override
    protected TicketUrlResult parse(String s) throws ParseException {
        TicketUrlResult result = new TicketUrlResult();
        try {
            // optString returns an empty string for a missing key, so valid JSON without "url"
            // gives "" rather than null.
            result.fillFrom(new JSONObject(s));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    public static class TicketUrlResult {
        private String ticketUrl;
        private String titleProgressColor;
        private String titleBgColor;

        public void fillFrom(JSONObject object) {
            ticketUrl = object.optString("url");
            titleBgColor = object.optString("titleBgColor");
            // The reply key "titlePbColor" is stored in titleProgressColor.
            titleProgressColor = object.optString("titlePbColor");
        }

        public String getUrl() {
            return ticketUrl;
        }
    }
}
