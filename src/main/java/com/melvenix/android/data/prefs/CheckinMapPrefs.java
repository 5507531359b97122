/*
 * Static state for the check-in map: two settings in a private preferences file, an in-memory
 * location lock, and read-only queries on screen orientation and height. Latitude and longitude
 * are stored separately, so a saved centre needs both setters called.
 */
package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The check-in screens' preferences: the settings button's "new" mark and the last map centre (what the screens
 * save is what the map controller restores), plus the transient map state and the screen's class.
 */
public class CheckinMapPrefs {

    private static final String KEY_SETTING_NEW = "checkin_setting_new";
    private static final String KEY_LAST_LAT = "checkin_last_latitude";
    private static final String KEY_LAST_LNG = "checkin_last_longitude";

    /** While true the map ignores position updates (a sign is being sent). */
    private static boolean locationLocked;

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("checkin_prefs", Context.MODE_PRIVATE);
    }

    /** Reads the stored values ahead of the map controller. */
    public static void load() {
        // The map is discarded; the call only waits until the file is in memory, so later reads do
        // not block on disk.
        prefs().getAll();
    }

    public static boolean isSettingNew() {
        // Defaults to true, so the mark shows until false is stored.
        return prefs().getBoolean(KEY_SETTING_NEW, true);
    }

    public static void setSettingNew(boolean isNew) {
        prefs().edit().putBoolean(KEY_SETTING_NEW, isNew).apply();
    }

    /** 0 when none was saved. */
    public static double getLastLatitude() {
        // SharedPreferences has no double type, so the value is kept as its raw long bits, which
        // round-trip exactly.
        return Double.longBitsToDouble(prefs().getLong(KEY_LAST_LAT, Double.doubleToLongBits(0)));
    }

    public static void setLastLatitude(double latitude) {
        prefs().edit().putLong(KEY_LAST_LAT, Double.doubleToLongBits(latitude)).apply();
    }

    /** 0 when none was saved. */
    public static double getLastLongitude() {
        return Double.longBitsToDouble(prefs().getLong(KEY_LAST_LNG, Double.doubleToLongBits(0)));
    }

    public static void setLastLongitude(double longitude) {
        prefs().edit().putLong(KEY_LAST_LNG, Double.doubleToLongBits(longitude)).apply();
    }

    public static boolean isLocationLocked() {
        return locationLocked;
    }

    /**
     * Held only in memory, so it starts false in every new process.
     */
    public static void setLocationLocked(boolean locked) {
        locationLocked = locked;
    }

    /** Resets the transient map state (called as the map is created and destroyed). */
    public static void clearMapState() {
        // Only the lock is reset; stored preferences stay as they are.
        locationLocked = false;
    }

    /** Whether the screen is turned to landscape. */
    public static boolean isRotateScreen() {
        return MelvenixApplication.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The screen's height class: 0 tall (640dp and more), 1 medium (480dp and more), 2 short. */
    public static int getScreenHeightType() {
        DisplayMetrics metrics = MelvenixApplication.getContext().getResources().getDisplayMetrics();
        // Pixels over density gives dp: 1280 px at density 2.0 is 640 dp, class 0; 1520 px at 3.0
        // is about 507 dp, class 1. In landscape the short side is measured.
        float heightDp = metrics.heightPixels / metrics.density;
        return heightDp >= 640 ? 0 : heightDp >= 480 ? 1 : 2;
    }
}
