/*
 * Turns the server's check-in config JSON into a needSign flag plus a list of CompanyInfo points.
 * fromJson builds a KDLocation for each point and gives it the point's name and address. Both the
 * check-in home screen and the management screen read the config this way.
 */
package com.galvonex.checkin.data;

import com.galvonex.checkin.domain.KDLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's check-in configuration: the places where signing counts as in range, and whether a sign is due.
 */
public class CheckinUserSignConfig {

    /**
     * Final and only ever added to by fromJson; readers replace their own copies instead of
     * sharing this list.
     */
    public final List<CompanyInfo> companies = new ArrayList<>();
    public boolean needSign;

    /** One check-in point: its id, name, place (coordinates and address) and radius in metres. */
    public static class CompanyInfo {
        public String mPointId;
        public String mCompanyName;
        public KDLocation mCompanyLatLng;
        public double mCompanyRadius;
    }

    /** Reads the config answer: {"needSign": .., "points": [{"id", "name", "address", "lat", "lng", "radius"}]}. */
    public static CheckinUserSignConfig fromJson(JSONObject json) {
        CheckinUserSignConfig config = new CheckinUserSignConfig();
        // Missing keys fall back to org.json defaults: false here, "" for strings and NaN for a
        // missing lat, lng or radius.
        config.needSign = json.optBoolean("needSign");
        JSONArray points = json.optJSONArray("points");
        // A missing or non-array "points" entry leaves companies empty.
        for (int i = 0; points != null && i < points.length(); i++) {
            JSONObject point = points.optJSONObject(i);
            CompanyInfo info = new CompanyInfo();
            info.mPointId = point.optString("id");
            info.mCompanyName = point.optString("name");
            info.mCompanyLatLng = new KDLocation(point.optDouble("lat"), point.optDouble("lng"));
            // The location also carries the point's name, so it can be shown as a place by itself.
            info.mCompanyLatLng.setFeatureName(info.mCompanyName);
            info.mCompanyLatLng.setAddress(point.optString("address"));
            info.mCompanyRadius = point.optDouble("radius");
            config.companies.add(info);
        }
        return config;
    }
}
