/*
 * Starts a view intent only for http or https URLs and reports through Callback whether a viewer
 * activity was actually started. Every call ends with the callback, whether the URL was rejected,
 * the start failed or the start succeeded.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.logsdk.Logger;

/**
 * Opens a URL (a web page or light app) with the system's viewer and tells whether the source screen may close.
 */
public class JumpUtils {
    private static final String TAG = "JumpUtils";

    public interface Callback {
        void onJumped(boolean isToFinish);
    }

    /** Extras, when given, go with the view intent. The callback hears true once a viewer was started. */
    public static void jump(Activity activity, String url, Bundle extras, Callback callback) {
        boolean started = false;
        // A null or empty URL gives no Uri and falls into the warning branch below.
        Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        if (uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (extras != null) {
                intent.putExtras(extras);
            }
            try {
                activity.startActivity(intent);
                started = true;
            } catch (ActivityNotFoundException e) {
                // Only a missing viewer is caught here; started stays false, and any other
                // exception from startActivity reaches the caller.
                Logger.e(TAG, "no viewer for " + url, e);
            }
        } else {
            Logger.w(TAG, "not a web url: " + url);
        }
        // The callback runs on the caller's thread after the start attempt, and it also runs for
        // rejected URLs, so callers always hear one answer.
        if (callback != null) {
            callback.onJumped(started);
        }
    }
}
