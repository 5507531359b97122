/*
 * Tests the range and nearest-point helpers that compare a device position with sign-in points.
 * Each point is built with point(), which wraps a centre and a radius in metres in a CompanyInfo.
 */
package com.galvonex.checkin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.checkin.data.CheckinUserSignConfig;
import com.galvonex.checkin.domain.KDLocation;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CheckinLocationUtilsTest {

    /**
     * Fills only the id, centre and radius; the tests need no other CompanyInfo fields.
     */
    static CheckinUserSignConfig.CompanyInfo point(String id, double lat, double lng, double radius) {
        CheckinUserSignConfig.CompanyInfo info = new CheckinUserSignConfig.CompanyInfo();
        info.mPointId = id;
        info.mCompanyLatLng = new KDLocation(lat, lng);
        info.mCompanyRadius = radius;
        return info;
    }

    @Test
    public void inRangeUpToTheRadius() {
        // 0.001 degrees of latitude is about 111.2 m
        CheckinUserSignConfig.CompanyInfo p = point("p", 22.5, 113.9, 112);
        assertTrue(CheckinLocationUtils.isInRange(p, new LatLng(22.5, 113.9)));
        // 0.001° of latitude is about 111.2 m, inside a 112 m radius; at 0.00101° the distance is
        // about 112.3 m, which is outside.
        assertTrue(CheckinLocationUtils.isInRange(p, new LatLng(22.501, 113.9)));
        assertFalse(CheckinLocationUtils.isInRange(p, new LatLng(22.50101, 113.9)));
        p.mCompanyRadius = 111;
        // At radius 111 the same 111.2 m point falls outside, so a point on the border counts only
        // if its distance does not exceed the radius.
        assertFalse(CheckinLocationUtils.isInRange(p, new LatLng(22.501, 113.9)));
        // A null point or a null position gives false rather than an exception.
        assertFalse(CheckinLocationUtils.isInRange(null, new LatLng(22.5, 113.9)));
        assertFalse(CheckinLocationUtils.isInRange(p, null));
    }

    @Test
    public void nearestPointByDistance() {
        CheckinUserSignConfig.CompanyInfo a = point("a", 22.5420, 113.9350, 300);
        CheckinUserSignConfig.CompanyInfo b = point("b", 22.5170, 113.9370, 200);
        List<CheckinUserSignConfig.CompanyInfo> both = Arrays.asList(a, b);
        // From (22.52, 113.95), b is 0.003° of latitude and 0.013° of longitude away, while a is
        // 0.022° of latitude away, so b is nearer.
        assertSame(b, CheckinLocationUtils.getNearestCompany(both, new LatLng(22.52, 113.95)));
        // From (22.54, 113.90), a is 0.002° of latitude and 0.035° of longitude away, against
        // 0.023° and 0.037° for b, so a's centre comes back.
        LatLng nearest = CheckinLocationUtils.getNearestCompanyLatLng(both, new LatLng(22.54, 113.90));
        assertEquals(22.5420, nearest.latitude, 0);
        assertEquals(113.9350, nearest.longitude, 0);

        LatLng from = new LatLng(1, 2);
        // An empty list returns the same LatLng instance that was passed in, and a null list makes
        // getNearestCompany return null.
        assertSame(from, CheckinLocationUtils.getNearestCompanyLatLng(Collections.emptyList(), from));
        assertNull(CheckinLocationUtils.getNearestCompany(null, from));
    }
}
