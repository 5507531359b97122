/*
 * Wraps the user_prefs preferences file in a small string store, with static accessors for the
 * selected group filter id.
 */
package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The signed-in user's preferences.
 */
public class UserPrefs {

    private static final String KEY_SELECTED_GROUP_FILTER = "selected_group_filter_id";
    private final SharedPreferences prefs;

    private UserPrefs(Context context) {
        prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh wrapper on each call; all of them read the one preferences object Android
     * keeps per file name, so no state is lost between instances.
     */
    public static UserPrefs getInstance() {
        return new UserPrefs(MelvenixApplication.getContext());
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static String getSelectedGroupFilterId() {
        // Empty string when no filter was chosen.
        return getInstance().getString(KEY_SELECTED_GROUP_FILTER, "");
    }

    public static void setSelectedGroupFilterId(String id) {
        getInstance().putString(KEY_SELECTED_GROUP_FILTER, id);
    }
}
