/*
 * Holds one check-in sign entry for display and sorting: its identity and sign details (token,
 * record, feature, photos), its point, its time as epoch milliseconds and as a formatted string,
 * and UI flags such as upload and highlight state. cloneCheckinSignData copies every field except
 * tipsLine1 into a new object. copyOfflineSignData overwrites only the sign-detail subset from
 * another entry and rebuilds the time string from its millisecond value. compareTo orders entries
 * by point, then time, then type, so a sorted list groups signs per point in time order.
 */
package com.galvonex.checkin.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dornemex.eas.eclite.ui.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckinSignFinalData implements Comparable<CheckinSignFinalData> {
    /**
     * Sign type, 0 unless set; compareTo uses it as the last tie-breaker.
     */
    private int type = 0;
    private String token;
    private String remark;
    /**
     * Milliseconds since the epoch, as passed to java.util.Date in copyOfflineSignData; compareTo
     * orders by it before type.
     */
    private long lTime = 0;
    /**
     * Display form of lTime; copyOfflineSignData derives it from lTime with
     * DateFormatUtil.PATTERN_TIME instead of copying the source string.
     */
    private String time;
    private String feature;
    private String featureDetail;
    private String recordId;
    private String photoIds;
    private String pointId;
    private String pointType;
    private int pointIndex;
    private boolean isSignOffline = false;
    private boolean isTurnRight = false;
    private List<PhotoAttachment> photoAttachments = new ArrayList<>();
    private String name;
    /**
     * Starts as an empty string rather than null; cloneCheckinSignData does not copy it, so a
     * clone keeps this default.
     */
    private String tipsLine1 = "";
    private int index;
    private boolean isUploading;
    private boolean isHighLight;


    public CheckinSignFinalData cloneCheckinSignData() {
        CheckinSignFinalData data = new CheckinSignFinalData();
        data.type = this.type;
        data.isSignOffline = this.isSignOffline;
        data.isTurnRight = this.isTurnRight;
        data.isUploading = this.isUploading;
        data.lTime = this.lTime;
        data.time = this.time;
        data.token = this.token;
        data.photoIds = this.photoIds;
        data.recordId = this.recordId;
        data.feature = this.feature;
        data.featureDetail = this.featureDetail;
        data.remark = this.remark;
        data.pointId = this.pointId;
        data.pointType = this.pointType;
        data.pointIndex = this.pointIndex;
        data.name = this.name;
        data.index = this.index;
        // The list reference is shared, not copied, so a later setPhotoAttachments on either
        // object appends to the list both objects see.
        data.photoAttachments = this.photoAttachments;
        data.isHighLight = this.isHighLight;
        return data;
    }

    @Override
    public int compareTo(@NonNull CheckinSignFinalData o) {
        // A null or empty pointId sorts before any other; two of them go on to time and type.
        boolean hasPoint = !TextUtils.isEmpty(pointId);
        // Boolean.compare puts false before true, so an entry without a pointId gets -1 against
        // one that has a pointId.
        int result = Boolean.compare(hasPoint, !TextUtils.isEmpty(o.pointId));
        if (result == 0) {
            // Two non-empty ids compare lexically, for example "A1" before "B0"; when neither has
            // one the result stays 0 and time decides.
            result = hasPoint ? pointId.compareTo(o.pointId) : 0;
            if (result == 0) {
                // Same point: the earlier lTime comes first, so 1000 against 2000 gives -1.
                result = Long.valueOf(lTime).compareTo(o.lTime);
            }
            if (result == 0) {
                // Same point and same millisecond: the lower type comes first; an equal type
                // returns 0, so such entries count as equal when sorting.
                result = Integer.valueOf(type).compareTo(o.type);
            }
            return result;
        } else {
            return result;
        }
    }

    /***
     * 辅助复制签到服务数据
     *
     * @param checkinSignData
     */
    public void copyOfflineSignData(CheckinSignFinalData checkinSignData) {
        // Only the sign-detail fields are overwritten; pointId, pointType, pointIndex, name,
        // index, tipsLine1 and every flag except isSignOffline keep this object's values.
        setType(checkinSignData.type);
        setToken(checkinSignData.token);
        setRemark(checkinSignData.remark);
        setlTime(checkinSignData.lTime);
        // The time string is rebuilt from the source's lTime instead of copied, so it matches the
        // millisecond value set just above.
        setTime(DateFormatUtil.format(new Date(checkinSignData.lTime), DateFormatUtil.PATTERN_TIME));
        setFeature(checkinSignData.feature);
        setFeatureDetail(checkinSignData.featureDetail);
        setRecordId(checkinSignData.recordId);
        setPhotoIds(checkinSignData.photoIds);
        setSignOffline(checkinSignData.isSignOffline);
        // Appends the source's attachments to this object's list, so calling this twice on the
        // same target adds them twice.
        setPhotoAttachments(checkinSignData.photoAttachments);
    }

    public String getFeature() {
        return feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public List<PhotoAttachment> getPhotoAttachments() {
        return photoAttachments;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public String getPointId() {
        return pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getPointType() {
        return pointType;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }

    public String getTipsLine1() {
        return tipsLine1;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public long getlTime() {
        return lTime;
    }

    public boolean isHighLight() {
        return isHighLight;
    }

    public boolean isSignOffline() {
        return isSignOffline;
    }

    public boolean isTurnRight() {
        return isTurnRight;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setFeatureDetail(String featureDetail) {
        this.featureDetail = featureDetail;
    }

    public void setHighLight(boolean highLight) {
        isHighLight = highLight;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoAttachments(List<PhotoAttachment> photoAttachments) {
        // Appends rather than replaces: existing attachments stay and the given items follow; a
        // null argument makes ArrayList.addAll throw NullPointerException.
        this.photoAttachments.addAll(photoAttachments);
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSignOffline(boolean signOffline) {
        isSignOffline = signOffline;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTipsLine1(String tipsLine1) {
        this.tipsLine1 = tipsLine1;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTurnRight(boolean turnRight) {
        isTurnRight = turnRight;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public void setlTime(long lTime) {
        this.lTime = lTime;
    }

    /**
     * Holds the two image locations of one attachment, the original and the thumbnail, with no
     * checks on either value.
     */
    public static class PhotoAttachment {
        protected String mOriginalUrl;
        protected String mThumbUrl;

        public String getOriginalUrl() {
            return mOriginalUrl;
        }

        public String getThumbUrl() {
            return mThumbUrl;
        }

        public void setOriginalUrl(String mOriginalUrl) {
            this.mOriginalUrl = mOriginalUrl;
        }

        public void setThumbUrl(String mThumbUrl) {
            this.mThumbUrl = mThumbUrl;
        }
    }
}
