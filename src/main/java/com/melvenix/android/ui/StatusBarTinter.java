/*
 * Resolves a colour resource, applies it as the status bar colour, then sets the light status-bar
 * flag as given.
 */
package com.melvenix.android.ui;

import android.app.Activity;

import com.galvonex.common.util.StatusBarUtils;

/**
 * Tints the status bar with a colour resource.
 */
public class StatusBarTinter {

    public static void setColorRes(Activity activity, int colorRes, boolean light) {
        StatusBarUtils.setStatusBarColor(activity, activity.getResources().getColor(colorRes), 0);
        StatusBarUtils.setLightStatusBar(activity, light);
    }
}
