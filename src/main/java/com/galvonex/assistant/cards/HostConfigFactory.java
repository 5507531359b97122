/*
 * Builds an adaptive-card HostConfig by assembling its JSON from theme colour resources and fixed
 * sizes, then deserializing it. color turns each colour resource into a "#AARRGGBB" string.
 */
package com.galvonex.assistant.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.jdyyy.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import io.adaptivecards.objectmodel.HostConfig;

/**
 * The card host settings matching the app theme: text colours, font sizes and spacing.
 */
public class HostConfigFactory {

    public static HostConfig create(Context context) {
        try {
            JSONObject colors = new JSONObject()
                    .put("default", color(context, R.color.title_text))
                    .put("accent", color(context, R.color.accent));
            JSONObject config = new JSONObject()
                    .put("fontFamily", "sans-serif")
                    .put("fontSizes", new JSONObject().put("small", 12).put("default", 14).put("large", 17))
                    .put("spacing", new JSONObject().put("default", 8).put("padding", 12))
                    .put("foregroundColors", colors);
            return HostConfig.DeserializeFromString(config.toString());
        } catch (JSONException e) {
            // Rethrown unchecked, so callers need no exception handling.
            throw new IllegalStateException(e);
        }
    }

    private static String color(Context context, int colorRes) {
        // %08X prints the ARGB int as eight hex digits; e.g. opaque red 0xFFFF0000 becomes
        // "#FFFF0000".
        return String.format("#%08X", ContextCompat.getColor(context, colorRes));
    }
}
