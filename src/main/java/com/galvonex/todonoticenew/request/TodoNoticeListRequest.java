package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.todonoticenew.data.TodoNoticeEntry;
import com.galvonex.todonoticenew.data.TodoNoticeItem;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a type's todos: the first page (direction 0) or the page after todoSourceId (direction 1),
 * optionally only those matching keyword and tagId.
 */
public class TodoNoticeListRequest extends Request<TodoNoticeItem> {

    public String appId;
    public int todoType;
    public String todoSourceId;
    /**
     * Left at 0, it asks for the first page, as the search screen does.
     */
    public int direction;
    public String keyword;
    public String tagId;

    public TodoNoticeListRequest(Response.Callback<TodoNoticeItem> callback) {
        super(Method.POST, UrlUtils.createApiUrl("/todo/list.json"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("todoType", String.valueOf(todoType));
        params.put("todoSourceId", todoSourceId);
        params.put("direction", String.valueOf(direction));
        params.put("keyword", keyword);
        params.put("tagId", tagId);
        return params;
    }

    @Override
    protected TodoNoticeItem parse(String s) throws ParseException {
        try {
            JSONObject json = new JSONObject(s);
            // A reply without a list array throws here and becomes a ParseException rather than an
            // empty page.
            JSONArray list = json.getJSONArray("list");
            TodoNoticeItem item = new TodoNoticeItem();
            for (int i = 0; i < list.length(); i++) {
                TodoNoticeEntry entry = TodoNoticeEntry.fromJson(list.getJSONObject(i));
                item.entryMap.put(entry.todosourceid, entry);
            }
            // A missing key reads as false, which means there is no further page.
            item.more = json.optBoolean("more");
            return item;
        } catch (JSONException e) {
            throw new ParseException("", e);
        }
    }
}
