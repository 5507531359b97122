package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks every pending todo of a type as dealt ("ignore all"). Sent through NetManager.rxRequest.
 */
public class TodoNoticeOneKeyDealRequest extends Request<Void> {

    private final int todoType;

    public TodoNoticeOneKeyDealRequest(int todoType) {
        super(Method.POST, UrlUtils.createApiUrl("/todo/onekeydeal.json"), null);
        this.todoType = todoType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("todoType", String.valueOf(todoType));
        return params;
    }

    @Override
    protected Void parse(String s) {
        return null;
    }
}
