/*
 * Tests sign records for ordering, cloning and offline copying, and tests reading a check-in point
 * from a cursor on the local content provider. The small sign() factory sets only the four fields
 * the ordering and copy checks depend on. The cursor test registers the real provider under a test
 * authority, inserts two rows, and reads them back in point_id order.
 */
package com.galvonex.checkin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.ui.utils.DateFormatUtil;
import com.melvenix.android.dao.XTMelvenixProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckinSignFinalDataTest {

    private static CheckinSignFinalData sign(String pointId, long time, int type, String recordId) {
        CheckinSignFinalData data = new CheckinSignFinalData();
        data.setPointId(pointId);
        data.setlTime(time);
        data.setType(type);
        data.setRecordId(recordId);
        return data;
    }

    @Test
    public void sortsByPointThenTimeThenType() {
        // Traced expectation: f (null point, time 400) and e (empty point, time 500) both count as
        // pointless and sort by time. Next comes p1: d (time 200) sorts before c and b (time 300),
        // which are split by type, so 0 (c) comes before 1 (b). p2's a comes last.
        List<CheckinSignFinalData> list = new ArrayList<>(Arrays.asList(
                sign("p2", 100, 0, "a"), sign("", 500, 0, "e"), sign("p1", 300, 1, "b"), sign("p1", 300, 0, "c"),
                sign(null, 400, 0, "f"), sign("p1", 200, 1, "d")));
        // Collections.sort relies on CheckinSignFinalData's natural ordering, so the result shows
        // what compareTo does.
        Collections.sort(list);
        StringBuilder order = new StringBuilder();
        for (CheckinSignFinalData data : list) {
            order.append(data.getRecordId());
        }
        // records without a point come first, by time
        assertEquals("fedcba", order.toString());
    }

    @Test
    public void cloneAndOfflineCopy() {
        CheckinSignFinalData source = sign("p1", 1700000000000L, 1, "r1");
        source.setTipsLine1("tip");
        source.setToken("t1");
        // The stale display time is set on purpose, so the offline copy below must rebuild it from
        // lTime instead of copying it.
        source.setTime("stale");
        CheckinSignFinalData.PhotoAttachment photo = new CheckinSignFinalData.PhotoAttachment();
        photo.setOriginalUrl("http://img/1");
        source.setPhotoAttachments(Collections.singletonList(photo));

        // The clone resets tipsLine1 to an empty string but keeps recordId, and it shares the same
        // photo list instance rather than a new list, as assertSame shows.
        CheckinSignFinalData clone = source.cloneCheckinSignData();
        assertEquals("", clone.getTipsLine1());
        assertEquals("r1", clone.getRecordId());
        assertSame(source.getPhotoAttachments(), clone.getPhotoAttachments());

        CheckinSignFinalData copy = new CheckinSignFinalData();
        copy.setPointId("p9");
        // copyOfflineSignData writes time as lTime formatted "HH:mm" and copies the token and
        // photos, but the target's own pointId p9 survives.
        copy.copyOfflineSignData(source);
        assertEquals(DateFormatUtil.format(new Date(1700000000000L), "HH:mm"), copy.getTime());
        assertEquals("t1", copy.getToken());
        assertEquals("p9", copy.getPointId());
        assertEquals("http://img/1", copy.getPhotoAttachments().get(0).getOriginalUrl());
    }

    @Test
    public void pointFromCursorOnTheLocalStore() {
        // The provider is set up under a test authority, and inserts and queries go straight to
        // it, with no content resolver in between.
        XTMelvenixProvider provider = Robolectric.setupContentProvider(XTMelvenixProvider.class, "xt.provider.example");
        for (String[] point : new String[][]{{"p1", "总部", "1", "3"}, {"p2", "分部", "2", "x"}}) {
            ContentValues values = new ContentValues();
            values.put("point_id", point[0]);
            values.put("point_name", point[1]);
            values.put("point_type", point[2]);
            values.put("point_index", point[3]);
            provider.insert(XTMelvenixProvider.XT_CHECKIN_POINT_URI, values);
        }
        // Sorting by point_id makes p1 the first row and p2 the second, whatever order the insert
        // used.
        Cursor cursor = provider.query(XTMelvenixProvider.XT_CHECKIN_POINT_URI, null, null, null, "point_id");

        cursor.moveToFirst();
        CheckinSignListNetBean.DataBean.PointBean first = CheckinSignListNetBean.DataBean.PointBean.fromCursor(cursor);
        assertEquals("p1", first.getPointId());
        assertEquals("总部", first.getPointName());
        assertEquals("1", first.getPointType());
        // The stored text "3" comes back as the int 3.
        assertEquals(3, first.getPointIndex());

        cursor.moveToNext();
        CheckinSignListNetBean.DataBean.PointBean bad = CheckinSignListNetBean.DataBean.PointBean.fromCursor(cursor);
        assertEquals("分部", bad.getPointName());
        // A point_index that is not a number ("x") reads as 0, while the other columns of the same
        // row still load.
        assertEquals(0, bad.getPointIndex());
        cursor.close();
    }
}
