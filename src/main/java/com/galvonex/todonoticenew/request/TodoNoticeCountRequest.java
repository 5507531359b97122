package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The counts and latest pending todo of each type, for the home row.
 */
public class TodoNoticeCountRequest extends Request<TodoNotice> {

    public TodoNoticeCountRequest(Response.Callback<TodoNotice> callback) {
        super(Method.POST, UrlUtils.createApiUrl("/todo/count.json"), callback);
    }

    @Override
    protected TodoNotice parse(String s) throws ParseException {
        try {
            return TodoNotice.fromJson(new JSONObject(s));
        } catch (JSONException e) {
            // Malformed JSON reaches the network layer as a ParseException that wraps the cause
            // and has an empty message.
            throw new ParseException("", e);
        }
    }
}
