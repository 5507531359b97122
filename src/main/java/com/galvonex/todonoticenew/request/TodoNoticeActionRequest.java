package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the read, deal and delete flags of one todo; a flag left 0 is not sent and stays as it is.
 */
public class TodoNoticeActionRequest extends Request<Void> {

    public String todosourceid;
    public int deal;
    public int read;
    public int delete;

    public TodoNoticeActionRequest(Response.Callback<Void> callback) {
        super(Method.POST, UrlUtils.createApiUrl("/todo/action.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("todosourceid", todosourceid);
        params.put("deal", deal == 1 ? "1" : null);
        params.put("read", read == 1 ? "1" : null);
        params.put("delete", delete == 1 ? "1" : null);
        return params;
    }

    @Override
    protected Void parse(String s) {
        return null;
    }
}
