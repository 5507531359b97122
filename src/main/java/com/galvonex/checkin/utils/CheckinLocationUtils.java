/*
 * Measures straight-line distances from a position to the configured check-in points with
 * AMapUtils.calculateLineDistance. toLatLng turns a company's stored coordinate into the AMap
 * LatLng that every distance call needs. getNearestCompany scans the list, getNearestCompanyLatLng
 * builds on it to snap a map centre, and isInRange compares one point's distance with its
 * mCompanyRadius.
 */
package com.galvonex.checkin.utils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinUserSignConfig;

import java.util.List;

/**
 * Distances between the user and the check-in points.
 */
public class CheckinLocationUtils {

    public static LatLng toLatLng(CheckinUserSignConfig.CompanyInfo company) {
        // Copies only latitude and longitude; mCompanyLatLng must not be null.
        return new LatLng(company.mCompanyLatLng.getLatitude(), company.mCompanyLatLng.getLongitude());
    }

    /** The point nearest to from (straight-line distance); null for no points or no position. */
    public static CheckinUserSignConfig.CompanyInfo getNearestCompany(List<CheckinUserSignConfig.CompanyInfo> companies,
                                                                      LatLng from) {
        CheckinUserSignConfig.CompanyInfo nearest = null;
        // Starting at the largest float means the first company always becomes the first
        // candidate.
        float best = Float.MAX_VALUE;
        if (companies != null && from != null) {
            for (CheckinUserSignConfig.CompanyInfo company : companies) {
                float distance = AMapUtils.calculateLineDistance(from, toLatLng(company));
                // Strict less-than keeps the earlier company on a tie: with distances 50, 30, 30,
                // the second company wins.
                if (distance < best) {
                    best = distance;
                    nearest = company;
                }
            }
        }
        return nearest;
    }

    /** The nearest point's own coordinates, or from itself when there is no point. */
    public static LatLng getNearestCompanyLatLng(List<CheckinUserSignConfig.CompanyInfo> companies, LatLng from) {
        CheckinUserSignConfig.CompanyInfo nearest = getNearestCompany(companies, from);
        // With no nearest point, the caller's position is returned unchanged. That may be null
        // when from was null.
        return nearest == null ? from : toLatLng(nearest);
    }

    /** In range: no farther from the point than its radius. */
    public static boolean isInRange(CheckinUserSignConfig.CompanyInfo company, LatLng from) {
        // Either argument null gives false. A distance exactly equal to mCompanyRadius counts as
        // in range, e.g. 100 against a radius of 100.
        return company != null && from != null
                && AMapUtils.calculateLineDistance(from, toLatLng(company)) <= company.mCompanyRadius;
    }
}
