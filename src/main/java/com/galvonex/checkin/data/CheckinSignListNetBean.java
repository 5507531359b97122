/*
 * Holds a sign-list result in an envelope: a success flag, an integer errorCode and an untyped
 * errorMessage wrap a DataBean payload. The payload carries a count, two long totals, a list of
 * points and a list of signs. Each PointBean and SignsBean is a flat holder of ids and values, and
 * a PointBean can also be filled from a database Cursor row through fromCursor. Fields are reached
 * only through getters and setters, and nothing here checks one field against another.
 */
package com.galvonex.checkin.data;

import android.database.Cursor;

import java.util.List;

public class CheckinSignListNetBean {

    private DataBean data;
    private int errorCode;
    /**
     * Declared as Object, so any value type can be held; callers must check its runtime type
     * before using it as text.
     */
    private Object errorMessage;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(Object errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Payload of the envelope; points and signs have no initial value and stay null until set, so
     * callers must not assume empty lists.
     */
    public static class DataBean {

        /**
         * Kept exactly as given; nothing here compares it with the size of points or signs.
         */
        private int count;
        private long innerWorkLong;
        private long outerWorkLong;
        private List<PointBean> points;
        private List<SignsBean> signs;


        public int getCount() {
            return count;
        }

        public long getInnerWorkLong() {
            return innerWorkLong;
        }

        public long getOuterWorkLong() {
            return outerWorkLong;
        }

        public List<PointBean> getPoints() {
            return points;
        }

        public List<SignsBean> getSigns() {
            return signs;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setInnerWorkLong(long innerWorkLong) {
            this.innerWorkLong = innerWorkLong;
        }

        public void setOuterWorkLong(long outerWorkLong) {
            this.outerWorkLong = outerWorkLong;
        }

        public void setPoints(List<PointBean> points) {
            this.points = points;
        }

        public void setSigns(List<SignsBean> signs) {
            this.signs = signs;
        }

        /**
         * One point: its id, display name, type and numeric position index.
         */
        public static class PointBean {

            private String pointId;
            private int pointIndex;
            private String pointName;
            private String pointType;

            /**
             * Fills a PointBean from the cursor's current row, looking each column up by name; the
             * caller must already have moved the cursor onto a row.
             */
            public static PointBean fromCursor(Cursor cursor) {
                PointBean pointBean = new PointBean();
                try {
                    pointBean.pointId = cursor.getString(cursor.getColumnIndex("point_id"));
                    pointBean.pointName = cursor.getString(cursor.getColumnIndex("point_name"));
                    pointBean.pointType = cursor.getString(cursor.getColumnIndex("point_type"));
                    // The index column is read as text and parsed, so "3" gives pointIndex 3,
                    // while null or non-numeric text throws and leaves pointIndex at 0.
                    pointBean.pointIndex = Integer.valueOf(cursor.getString(cursor.getColumnIndex("point_index")));
                } catch (Exception e) {
                }
                // Any exception is swallowed, so fields read before the failure keep their values
                // and later ones stay at null or 0; the returned object is never null, even when
                // every read failed.
                return pointBean;
            }

            public String getPointId() {
                return pointId;
            }

            public int getPointIndex() {
                return pointIndex;
            }

            public String getPointName() {
                return pointName;
            }

            public String getPointType() {
                return pointType;
            }

            public void setPointId(String pointId) {
                this.pointId = pointId;
            }

            public void setPointIndex(int pointIndex) {
                this.pointIndex = pointIndex;
            }

            public void setPointName(String pointName) {
                this.pointName = pointName;
            }

            public void setPointType(String pointType) {
                this.pointType = pointType;
            }
        }

        /**
         * One recorded sign: its clock-in type code, feature text and detail, photo ids, point and
         * record ids, and a time value.
         */
        public static class SignsBean {

            private int clockInType;
            private String feature;
            private String featureDetail;
            private String photoIds;
            private String pointId;
            private String recordId;
            /**
             * Kept as a raw long; this holder applies no formatting or time-zone handling to it.
             */
            private long time;

            public int getClockInType() {
                return clockInType;
            }

            public String getFeature() {
                return feature;
            }

            public String getFeatureDetail() {
                return featureDetail;
            }

            public String getPhotoIds() {
                return photoIds;
            }

            public String getPointId() {
                return pointId;
            }

            public String getRecordId() {
                return recordId;
            }

            public long getTime() {
                return time;
            }

            public void setClockInType(int clockInType) {
                this.clockInType = clockInType;
            }

            public void setFeature(String feature) {
                this.feature = feature;
            }

            public void setFeatureDetail(String featureDetail) {
                this.featureDetail = featureDetail;
            }

            public void setPhotoIds(String photoIds) {
                this.photoIds = photoIds;
            }

            public void setPointId(String pointId) {
                this.pointId = pointId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public void setTime(long time) {
                this.time = time;
            }
        }
    }
}
