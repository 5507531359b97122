package com.galvonex.todonoticenew.data;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The todo summary of the home row: the unread count and the latest pending item of each type.
 */
public class TodoNotice {

    public int waitReadCount;
    public UndealTodo waitReadUndealtodo;
    public int waitApprovalCount;
    public UndealTodo waitApprovalUndealtodo;
    public int atCount;
    public UndealTodo atUndealtodo;
    public int laterProcessCount;
    public UndealTodo laterProcesstodo;

    /** Zeroes the count of a todo type (0 notifications, 1 approvals, -1 @me, 3 later). */
    public void clearTodoCount(int todoType) {
        // Codes other than 0, 1, -1 and 3 match no case and change nothing.
        switch (todoType) {
            case 0:
                waitReadCount = 0;
                break;
            case 1:
                waitApprovalCount = 0;
                break;
            case -1:
                atCount = 0;
                break;
            case 3:
                laterProcessCount = 0;
                break;
        }
    }

    public static TodoNotice fromJson(JSONObject json) {
        TodoNotice notice = new TodoNotice();
        notice.waitReadCount = json.optInt("waitReadCount");
        // optJSONObject gives null for a missing or non-object value and UndealTodo.fromJson
        // passes that null on, so each item field must be checked for null before use.
        notice.waitReadUndealtodo = UndealTodo.fromJson(json.optJSONObject("waitReadUndealtodo"));
        notice.waitApprovalCount = json.optInt("waitApprovalCount");
        notice.waitApprovalUndealtodo = UndealTodo.fromJson(json.optJSONObject("waitApprovalUndealtodo"));
        notice.atCount = json.optInt("atCount");
        notice.atUndealtodo = UndealTodo.fromJson(json.optJSONObject("atUndealtodo"));
        notice.laterProcessCount = json.optInt("laterProcessCount");
        notice.laterProcesstodo = UndealTodo.fromJson(json.optJSONObject("laterProcesstodo"));
        return notice;
    }

    /** The latest pending todo of a type. */
    public static class UndealTodo {
        public String todosourceid;
        public String title;
        /** Time in ms after which the todo has lapsed; 0 for none. */
        public long expireTime;

        /** A real pending todo that has not lapsed. */
        public boolean isEffective() {
            // Needs an id or a title, and an expiry that is unset (0 or less) or still ahead: an
            // expireTime one second after now counts as effective, one already passed does not.
            return (!TextUtils.isEmpty(todosourceid) || !TextUtils.isEmpty(title))
                    && (expireTime <= 0 || expireTime > System.currentTimeMillis());
        }

        static UndealTodo fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            UndealTodo todo = new UndealTodo();
            // optString gives "" for a missing key, which isEffective treats as absent through
            // TextUtils.isEmpty.
            todo.todosourceid = json.optString("todosourceid");
            todo.title = json.optString("title");
            // optLong gives 0 for a missing or unreadable value, which isEffective reads as no
            // expiry.
            todo.expireTime = json.optLong("expireTime");
            return todo;
        }
    }
}
