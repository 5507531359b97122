package com.melvenix.android.data.prefs.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * One-time guide flags, kept across starts.
 */
public class GuideSettings {

    private static final String KEY_TODO_GUIDE_SHOWN = "todo_guide_shown";

    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("guide_settings", Context.MODE_PRIVATE);
    }

    public static boolean isTodoGuideShown() {
        // Defaults to false, so the guide counts as not shown until the setter has stored true,
        // including after app data is cleared.
        return prefs().getBoolean(KEY_TODO_GUIDE_SHOWN, false);
    }

    public static void setTodoGuideShown(boolean shown) {
        prefs().edit().putBoolean(KEY_TODO_GUIDE_SHOWN, shown).apply();
    }
}
