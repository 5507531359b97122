package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.jdyyy.yzj.R;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens light apps (their URL, with a ticket, asked from the backend) and plain URLs (an ACTION_VIEW intent).
 */
public class LightAppLauncher {

    /** Asks the backend for the light app's ticket URL, then opens it; a failure is shown as a toast. */
    public static void launch(final Activity activity, final String appId, final String title, final String urlParam) {
        NetManager.getInstance().enqueue(new Request<String>(Request.Method.POST,
                UrlUtils.createApiUrl("/openapi/v1/lightapp/launch.json"), new Response.Callback<String>() {
            @Override
            protected void onSuccess(String url) {
                openUrl(activity, url, title);
            }

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils.showMessage(activity, TextUtils.isEmpty(exception.getErrorMessage())
                        ? activity.getString(R.string.lightapp_open_failed) : exception.getErrorMessage());
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("userId", Me.get().id);
                params.put("urlParam", urlParam);
                return params;
            }

            @Override
            protected String parse(String body) throws ParseException {
                try {
                    String url = new JSONObject(body).optString("url");
                    if (url.isEmpty()) {
                        throw new ParseException("");
                    }
                    return url;
                } catch (JSONException e) {
                    throw new ParseException("", e);
                }
            }
        });
    }

    /** Opens the URL in the system's viewer, titled; an empty URL or no viewer is shown as a toast. */
    public static void openUrl(Activity activity, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(activity, R.string.lightapp_open_failed);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, R.string.lightapp_open_failed);
        }
    }
}
