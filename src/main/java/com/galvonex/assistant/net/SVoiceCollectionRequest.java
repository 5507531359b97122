/*
 * Posts one usage record to the collect endpoint together with the user's open_eid. The record,
 * either app data or user info, writes its own params through putParams. Both setters fill the
 * same field, so the last one called wins, and the reply body is ignored.
 */
package com.galvonex.assistant.net;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.assistant.net.model.AppCollectorBean;
import com.galvonex.assistant.net.model.CollectorBean;
import com.galvonex.assistant.net.model.UserInfoCollectorBean;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.Map;

/**
 * Uploads one usage record; sent without a callback.
 */
public class SVoiceCollectionRequest extends Request<Void> {
    private CollectorBean bean;

    private SVoiceCollectionRequest() {
        super(Method.POST, UrlUtils.createApiUrl("/assistant/collect"), null);
    }

    public static SVoiceCollectionRequest create() {
        return new SVoiceCollectionRequest();
    }

    public SVoiceCollectionRequest setAppData(AppCollectorBean bean) {
        this.bean = bean;
        return this;
    }

    public SVoiceCollectionRequest setUserInfoData(UserInfoCollectorBean bean) {
        this.bean = bean;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("openId", Me.get().open_eid);
        // A bean must be set before the params are read, since it is dereferenced here.
        bean.putParams(params);
        return params;
    }

    @Override
    protected Void parse(String s) {
        return null;
    }
}
