/*
 * Base usage record. setBeginTime should come before updateDuration, which measures from that time
 * to now in milliseconds. putParams writes id, begin time and duration as strings, and subclasses
 * extend it.
 */
package com.galvonex.assistant.net.model;

import java.util.Map;

/**
 * One usage record of an assistant reply: its id, when its page opened and how long it stayed.
 */
public abstract class CollectorBean {
    private final String id;
    private long beginTime;
    private long duration;

    protected CollectorBean(String id) {
        this.id = id;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void updateDuration() {
        // beginTime is compared with currentTimeMillis; e.g. a begin time 1500 ms ago gives
        // duration 1500.
        duration = System.currentTimeMillis() - beginTime;
    }

    /** The record as request parameters. */
    public void putParams(Map<String, String> params) {
        params.put("id", id);
        params.put("beginTime", String.valueOf(beginTime));
        params.put("duration", String.valueOf(duration));
    }
}
