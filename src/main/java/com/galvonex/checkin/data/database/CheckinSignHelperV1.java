/*
 * Caches check-in sign records in a local table through methods inherited from its superclass,
 * scoping writes, deletes and the loader to the instance's category. insert works as an upsert: it
 * first updates the row matching the record id and sign date and inserts only when nothing
 * matched, whereas bulkInsert always inserts. A static lock held by every instance serialises
 * bulkInsert, insert, deleteAll and queryAll, while query(String) and a direct update call run
 * outside it. getContentValues is the one mapping from CheckinSignData to columns, and SignDBInfo
 * names the table and its columns.
 */
package com.galvonex.checkin.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.melvenix.android.b.a.b_2;
import com.melvenix.android.b.a.c;
import com.melvenix.android.b.a.d;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.dao.a_2;
import com.galvonex.logsdk.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到信息缓存db类，该类负责签到缓存本地化管理，
 * <p>
 * 本地缓存数据信息需要注意{@link SignDBInfo#SIGN_DATE}字段，该字段表示签到所属日期;
 */

public class CheckinSignHelperV1 extends a_2<CheckinSignData> {

    /**
     * Static, so a single lock covers all instances and categories; helpers for different
     * categories still wait on each other.
     */
    private static final Object DBLock = new Object();

    public CheckinSignHelperV1(Context context) {
        // Uses an empty-string category, which getContentValues writes into each row and which
        // deleteAll and the loader filter on.
        super(context, "");
    }

    public CheckinSignHelperV1(Context context, String category) {
        super(context, category);
    }

    /**
     * Does nothing and reports 0 rows, so single-item deletion through this helper leaves the
     * table unchanged.
     */
    @Override
    public int delelteItem(CheckinSignData t) {
        return 0;
    }

    /**
     * Likewise returns 0 without touching storage, whatever count is passed.
     */
    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.afR;
    }

    /**
     * Loader over all columns of the content URI, limited to rows whose category equals this
     * helper's, in default order.
     */
    @Override
    public CursorLoader getCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null,
                "category=?", new String[]{mCategory}, null);
    }

    @Override
    public void bulkInsert(List<CheckinSignData> list) {
        synchronized (DBLock) {
            List<ContentValues> cvList = new ArrayList<>();
            for (CheckinSignData signData : list) {
                // Null entries are skipped, so [a, null, b] inserts two rows; no prior update is
                // tried here, unlike insert.
                if (signData == null) {
                    continue;
                }
                cvList.add(getContentValues(signData));
            }
            // An empty or all-null list still reaches the superclass, as a zero-length array.
            super.bulkInsert(cvList.toArray(new ContentValues[cvList.size()]));
        }
    }

    @Override
    public int deleteAll() {
        synchronized (DBLock) {
            // Removes only this helper's category and returns the row count the superclass
            // reports.
            return super.delete("category=?", new String[]{mCategory});
        }
    }

    public void insert(CheckinSignData signData) {
        synchronized (DBLock) {
            ContentValues cv = getContentValues(signData);
            // Update comes first, keyed on id and sign date, and a new row is inserted only when
            // no row matched.
            int updateCount = update(signData);
            Uri uri = null;
            if (updateCount == 0) {
                uri = super.insert(cv);
            }
            // uri stays null when an existing row was updated, so the log shows null in that case.
            Logger.i("checkin", "签到 本地缓存 插入数据库结果：" + String.valueOf(uri));
        }
    }

    /**
     * Maps each persisted field to its column and adds the helper's category; insert, update and
     * bulkInsert all go through it, so a new column must be added here and declared in
     * SignDBInfo.TABLE.
     */
    private ContentValues getContentValues(CheckinSignData signData) {
        ContentValues cv = new ContentValues();
        cv.put("id", signData.id);
        cv.put(SignDBInfo.CONFIG_ID, signData.configId);
        cv.put(SignDBInfo.SIGN_DATE, signData.date);
        cv.put("category", mCategory);
        cv.put(SignDBInfo.LONGITUDE, signData.lng);
        cv.put(SignDBInfo.LATITUDE, signData.lat);
        cv.put(SignDBInfo.SSID, signData.ssid);
        cv.put(SignDBInfo.BSSID, signData.bssid);
        cv.put(SignDBInfo.PHOTOIDS, signData.photoIds);
        cv.put(SignDBInfo.TOKEN, signData.token);
        // configId is written twice, under CONFIG_ID and CONFIGID, so both columns hold the same
        // value.
        cv.put(SignDBInfo.CONFIGID, signData.configId);
        cv.put(SignDBInfo.FEATURE, signData.feature);
        cv.put(SignDBInfo.FEATUREDETAIL, signData.featureDetail);
        cv.put(SignDBInfo.REMARK, signData.remark);
        cv.put(SignDBInfo.RECORDID, signData.recordId);
        cv.put(SignDBInfo.TIME, signData.time);
        cv.put(SignDBInfo.CLOCKINTYPE, signData.clockInType);
        cv.put(SignDBInfo.POINTID, signData.pointId);
        // pointIndex is stored as text, matching its declared column type; 2 is saved as "2".
        cv.put(SignDBInfo.POINTINDEX, String.valueOf(signData.pointIndex));
        cv.put(SignDBInfo.POINTTYPE, signData.pointType);
        return cv;
    }

    @Override
    public CheckinSignData query(String id) {
        CheckinSignData signData = null;
        // Matches on id alone, not on sign date, so when several dates share an id the first row
        // the cursor returns is used; no row or a null cursor yields null.
        Cursor cursor = query(null, "id=?", new String[]{id}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    signData = CheckinSignData.fromCursor(cursor);
                }
            } finally {
                // Closing in finally releases the cursor even if fromCursor throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return signData;
    }

    public List<CheckinSignData> queryAll() {
        synchronized (DBLock) {
            List<CheckinSignData> signDatas = new ArrayList<>();
            // Passes no selection of its own, so the list holds whatever rows the superclass's
            // query returns.
            Cursor cursor = query(null, null, null, null);
            if (cursor != null) {
                // Starting before the first row, moveToNext visits each row once; with zero rows
                // the list comes back empty, not null.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        signDatas.add(CheckinSignData.fromCursor(cursor));
                    }
                }
                cursor.close();
                return signDatas;
            } else {
                // Null means no cursor was obtained, which callers can tell apart from an empty
                // result.
                return null;
            }
        }
    }

    @Override
    public int update(CheckinSignData signData) {
        // Rewrites every column of the row whose id and sign date match; a null date is passed as
        // an empty string because Android rejects null selection arguments, and the returned count
        // tells insert whether to fall back to inserting.
        ContentValues cv = getContentValues(signData);
        return super.update(cv, "id=? AND " + SignDBInfo.SIGN_DATE + "=?",
                new String[]{signData.id, signData.date == null ? "" : signData.date});
    }

    /**
     * Column names and the table definition for this cache.
     */
    public static final class SignDBInfo implements b_2 {

        public static final String TABLE_NAME = "checkinsigndb";
        // 签到位置 经度 纬度 wifi状态 bssid 图片ids token configid feature
        // featureDetail utc_time

        public static final String CONFIG_ID = "config_id";
        // 数据所属日期，区分本地缓存
        public static final String SIGN_DATE = "sign_date";
        /**
         * The point columns use camel-case names, unlike the lower-case names of the other
         * columns.
         */
        public static final String POINTID = "pointId";
        public static final String POINTINDEX = "pointIndex";
        public static final String POINTTYPE = "pointType";

        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        public static final String SSID = "ssid";
        public static final String BSSID = "bssid";
        public static final String PHOTOIDS = "photoids";
        public static final String TOKEN = "token";
        public static final String CONFIGID = "configid";

        public static final String FEATURE = "feature";
        public static final String FEATUREDETAIL = "featuredetail";
        public static final String REMARK = "remark";
        public static final String RECORDID = "recordid";
        public static final String TIME = "time";

        public static final String CLOCKINTYPE = "clockintype";

        /**
         * Declares each column named above, all with the same type constant.
         */
        public static final d TABLE = new c(
                TABLE_NAME)
                .a(SIGN_DATE, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(CONFIG_ID, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(LONGITUDE, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(LATITUDE, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(SSID, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(BSSID, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(PHOTOIDS, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(TOKEN, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(CONFIGID, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(FEATURE, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(FEATUREDETAIL, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(REMARK, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(RECORDID, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(TIME, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(CLOCKINTYPE, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(POINTID, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(POINTINDEX, com.melvenix.android.b.a.a_2.b_2.TEXT)
                .a(POINTTYPE, com.melvenix.android.b.a.a_2.b_2.TEXT);

        /**
         * Private, so SignDBInfo cannot be instantiated from outside and only its static members
         * are used.
         */
        private SignDBInfo() {
        }
    }


}
