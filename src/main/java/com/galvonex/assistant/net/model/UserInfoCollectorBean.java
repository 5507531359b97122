/*
 * Adds only the type "userinfo" to the base record's id, begin time and duration.
 */
package com.galvonex.assistant.net.model;

import java.util.Map;

/**
 * The record of a shown user-info result.
 */
public class UserInfoCollectorBean extends CollectorBean {

    public UserInfoCollectorBean(String id) {
        super(id);
    }

    @Override
    public void putParams(Map<String, String> params) {
        super.putParams(params);
        params.put("type", "userinfo");
    }
}
