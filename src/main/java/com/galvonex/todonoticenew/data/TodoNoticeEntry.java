package com.galvonex.todonoticenew.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One todo row of the list, as the server sends it, plus the local batch-mode check.
 */
public class TodoNoticeEntry {

    public String todosourceid;
    public String appid;
    public String taskId;
    public String title;
    public String content;
    public String todoDesc;
    public String url;
    public String openType;
    /**
     * 0 means unread: the adapter shows the unread dot only for 0, and a missing key also parses
     * to 0.
     */
    public int read;
    public int todoType;
    public ButtonInfo buttonInfo;
    /**
     * Local only and never parsed; the adapter collects entries with it set and clears it when
     * batch mode ends.
     */
    public boolean checked;

    /** Can be quick-approved: it names the light app and the task to approve. */
    public boolean isBatchable() {
        // optString gives empty strings for missing keys, so an entry that lacks either key is
        // never batchable.
        return !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(taskId);
    }

    public static TodoNoticeEntry fromJson(JSONObject json) {
        TodoNoticeEntry entry = new TodoNoticeEntry();
        entry.todosourceid = json.optString("todosourceid");
        entry.appid = json.optString("appid");
        entry.taskId = json.optString("taskId");
        entry.title = json.optString("title");
        entry.content = json.optString("content");
        entry.todoDesc = json.optString("todoDesc");
        entry.url = json.optString("url");
        entry.openType = json.optString("openType");
        entry.read = json.optInt("read");
        entry.todoType = json.optInt("todoType");
        // buttonInfo stays null when the key is absent, and then the row shows none of its own
        // buttons; an empty btnParamList gives a non-null ButtonInfo with no buttons.
        JSONObject buttons = json.optJSONObject("buttonInfo");
        if (buttons != null) {
            entry.buttonInfo = new ButtonInfo();
            JSONArray params = buttons.optJSONArray("btnParamList");
            // List order is kept, so the first parsed button gets action id 0, the second 1, and
            // so on.
            for (int i = 0; params != null && i < params.length(); i++) {
                BtnParam param = new BtnParam();
                param.btnName = params.optJSONObject(i).optString("btnName");
                param.btnAction = params.optJSONObject(i).optString("btnAction");
                entry.buttonInfo.btnParamList.add(param);
            }
        }
        return entry;
    }

    /** The row's own buttons; the index of one is its action id. */
    public static class ButtonInfo {
        public List<BtnParam> btnParamList = new ArrayList<>();
    }

    /** btnAction "1" moves the todo to "later", "2" marks it done and deletes it. */
    public static class BtnParam {
        public String btnName;
        public String btnAction;
    }
}
