/*
 * Hides the keyboard and checks whether an activity is going away, tolerating a null activity.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils {

    /** Hides the soft keyboard of the focused view, or of the window. */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view's token when nothing has focus; with no token or no input
        // manager, nothing happens.
        IBinder token = focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /** True when there is no activity or it is finishing or destroyed. */
    public static boolean isActivityFinishing(Activity activity) {
        // Also true once the activity is destroyed, not only while it is finishing.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
