/*
 * Keeps the API base URL in a private preferences file, falling back to the string resource until
 * setBaseUrl stores an override; the scheme suffix lives only in memory.
 */
package com.melvenix.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jdyyy.yzj.R;

/**
 * Server settings: the API base URL (a setting, defaulting to the string resource) and the app's scheme suffix.
 */
public class ServerConfig {

    private static final String PREFS = "server_config";
    private static final String KEY_BASE_URL = "api_base_url";

    /** Suffix of the app's own deep-link scheme ("emp" + suffix). */
    public static String schemeSuffix = "";

    /**
     * Looked up on each call through the application context, so it works only after
     * MelvenixApplication.onCreate has run.
     */
    private static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getBaseUrl() {
        Context context = MelvenixApplication.getContext();
        return prefs().getString(KEY_BASE_URL, context.getString(R.string.api_base_url));
    }

    public static void setBaseUrl(String baseUrl) {
        prefs().edit().putString(KEY_BASE_URL, baseUrl).apply();
    }
}
