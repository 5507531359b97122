/*
 * Adds to the base record the type "app" and whether the page ended by back or by close, both as
 * "true"/"false"; a flag never set is sent as "false".
 */
package com.galvonex.assistant.net.model;

import java.util.Map;

/**
 * The record of an opened app page, ended by back or by close.
 */
public class AppCollectorBean extends CollectorBean {
    private boolean back;
    private boolean close;

    public AppCollectorBean(String id) {
        super(id);
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    @Override
    public void putParams(Map<String, String> params) {
        // Base fields go in first; the keys added here differ from them, so none is overwritten.
        super.putParams(params);
        params.put("type", "app");
        params.put("back", String.valueOf(back));
        params.put("close", String.valueOf(close));
    }
}
