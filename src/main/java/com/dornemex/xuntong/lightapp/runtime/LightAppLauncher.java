/*
 * Opens light apps and URLs from an activity. launch sends a ticket URL request built from the
 * signed-in user's open_eid, the app id and the URL parameters. On success it passes the returned
 * URL to openUrl, which starts an ACTION_VIEW intent carrying the title. Every failure path ends
 * in a toast rather than an exception.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.model.LightAppURLReq;
import com.jdyyy.yzj.R;
import com.melvenix.android.util.ToastUtils;

/**
 * Opens light apps (their URL, with a ticket, asked from the backend) and plain URLs (an ACTION_VIEW intent).
 */
public class LightAppLauncher {

    /** Asks the backend for the light app's ticket URL, then opens it; a failure is shown as a toast. */
    public static void launch(final Activity activity, final String appId, final String title, final String urlParam) {
        LightAppURLReq req = new LightAppURLReq(new Response.Callback<LightAppURLReq.TicketUrlResult>() {
            @Override
            protected void onSuccess(LightAppURLReq.TicketUrlResult result) {
                openUrl(activity, result.getUrl(), title);
            }

            @Override
            protected void onError(NetworkException exception) {
                // The server's message is shown when present, else the generic open-failed text.
                ToastUtils.showMessage(activity, TextUtils.isEmpty(exception.getErrorMessage())
                        ? activity.getString(R.string.lightapp_open_failed) : exception.getErrorMessage());
            }
        });
        // When no one is signed in, Me.get() yields an empty open_eid, and the request still goes
        // out with it.
        req.setMid(Me.get().open_eid);
        req.setAppid(appId);
        req.setUrlParam(urlParam);
        NetManager.getInstance().enqueue(req);
    }

    /** Opens the URL in the system's viewer, titled; an empty URL or no viewer is shown as a toast. */
    public static void openUrl(Activity activity, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(activity, R.string.lightapp_open_failed);
            return;
        }
        // Uri.parse does not validate, so a malformed URL shows up only at startActivity, if at
        // all.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        try {
            // Only ActivityNotFoundException is caught, which is thrown when no installed app
            // handles the URL.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, R.string.lightapp_open_failed);
        }
    }
}
