/*
 * Adjusts the status bar of an activity's window. It tints the colour with a darkening alpha,
 * turns the light-bar icon flag on or off on API 23 and up, and pushes a view's top padding down
 * by the platform status-bar height.
 */
package com.galvonex.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Status-bar colour, light mode and the padding that keeps content below it.
 */
public class StatusBarUtils {

    /** Tints the status bar; alpha (0-255) darkens the colour by that much. */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // The fraction of each channel kept: alpha 0 keeps the colour, 255 gives black. With alpha
        // 51, keep is 0.8, so a red of 200 becomes 160.
        float keep = 1 - alpha / 255f;
        // The result is always fully opaque; the colour's own alpha is ignored.
        int tinted = Color.argb(255, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        // Window.setStatusBarColor only takes effect while the window draws the system bar
        // backgrounds, so the flag is added first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(tinted);
    }

    /** Adds the status bar's height to the view's top padding. */
    public static void addStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        int height = getStatusBarHeight(view);
        // Adds to the existing padding, so a second call on the same view adds the height again.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /** Dark status-bar icons on a light bar (API 23+). */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; older systems are left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is toggled; every other system UI flag is kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    private static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimen by name; when it is not found, 0 is returned and the padding
        // stays the same.
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }
}
