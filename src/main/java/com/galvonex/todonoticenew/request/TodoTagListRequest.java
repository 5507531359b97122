package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.todonoticenew.bean.TodoTag;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The filter tag lists, keyed approvalTags, notificationTags and processedTags.
 */
public class TodoTagListRequest extends Request<Map<String, List<TodoTag>>> {

    public TodoTagListRequest(Response.Callback<Map<String, List<TodoTag>>> callback) {
        super(Method.POST, UrlUtils.createApiUrl("/todo/tags.json"), callback);
    }

    @Override
    protected Map<String, List<TodoTag>> parse(String s) throws ParseException {
        try {
            JSONObject json = new JSONObject(s);
            Map<String, List<TodoTag>> lists = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every top-level value must be an array of objects; a single value that is not an
                // array fails the whole parse rather than skipping that key.
                JSONArray array = json.getJSONArray(key);
                List<TodoTag> tags = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    TodoTag tag = new TodoTag();
                    // A missing tagId or tagName becomes an empty string, not null.
                    tag.setTagId(array.getJSONObject(i).optString("tagId"));
                    tag.setTagName(array.getJSONObject(i).optString("tagName"));
                    tags.add(tag);
                }
                lists.put(key, tags);
            }
            return lists;
        } catch (JSONException e) {
            throw new ParseException("", e);
        }
    }
}
