/*
 * Tracks one usage session at a time in a lazily created singleton. start stores the id and begin
 * time and arms collection; the first markApp or markUserInfo after that fixes the type. The
 * report call matching that type queues one collection request and disarms. Report calls before
 * start, or for the other type, do nothing.
 */
package com.galvonex.assistant;

import android.text.TextUtils;

import com.galvonex.assistant.net.SVoiceCollectionRequest;
import com.galvonex.assistant.net.model.AppCollectorBean;
import com.galvonex.assistant.net.model.UserInfoCollectorBean;
import com.galvonex.networksdk.network.NetManager;

/**
 * 收集语音结果的使用数据：应用类型在返回或关闭时上报，界面信息类型通过reportUserInfo上报，上报后重置。
 */
public class UsageCollector {
    private static UsageCollector instance;
    private String type;
    private String id;
    private long beginTime;
    private boolean collecting;
    private UserInfoCollectorBean userInfoBean;

    public static UsageCollector getInstance() {
        if (instance == null) {
            instance = new UsageCollector();
        }
        return instance;
    }

    /**
     * isBack picks the flag: true sets back, false sets close. The duration comes from
     * updateDuration on a bean holding the stored begin time.
     */
    private void reportUsage(boolean isBack) {
        if (collecting && TextUtils.equals(type, "app")) {
            AppCollectorBean bean = new AppCollectorBean(id);
            bean.setBeginTime(beginTime);
            bean.updateDuration();
            if (isBack) {
                bean.setBack(true);
            } else {
                bean.setClose(true);
            }
            NetManager.getInstance().enqueue(
                    SVoiceCollectionRequest.create().setAppData(bean));
            resetAfterReport();
        }
    }

    public void reset() {
        collecting = false;
        userInfoBean = null;
        type = null;
    }

    public void markUserInfo() {
        setType("userinfo");
    }

    public void markApp() {
        setType("app");
    }

    /**
     * Created on first use with the current id and begin time, then reused, so data set on it
     * stays until reset or start clears it.
     */
    public UserInfoCollectorBean getUserInfoBean() {
        if (userInfoBean == null) {
            userInfoBean = new UserInfoCollectorBean(id);
            userInfoBean.setBeginTime(beginTime);
        }
        return userInfoBean;
    }

    public void reportUserInfo() {
        if (collecting && TextUtils.equals(type, "userinfo")) {
            getUserInfoBean().updateDuration();
            NetManager.getInstance().enqueue(
                    SVoiceCollectionRequest.create().setUserInfoData(
                            getUserInfoBean()));
            resetAfterReport();
        }
    }

    public void reportBack() {
        reportUsage(true);
    }

    public void reportClose() {
        reportUsage(false);
    }

    public void resetAfterReport() {
        reset();
    }

    public void setType(String type) {
        // Only the first type after start is kept. For example, markUserInfo followed by markApp
        // stays "userinfo", and a later reportBack then does nothing.
        if (collecting && TextUtils.isEmpty(this.type)) {
            this.type = type;
        }
    }

    /**
     * Restarting drops any unreported data from the previous session.
     */
    public void start(String id) {
        this.id = id;
        this.collecting = true;
        beginTime = System.currentTimeMillis();
        userInfoBean = null;
        type = null;
    }
}
