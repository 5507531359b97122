package com.galvonex.todonoticenew.data;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.bean.TodoTag;
import com.galvonex.todonoticenew.request.TodoTagListRequest;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.util.EventBusUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The todo data kept for the app: the filter tag lists from the last refresh, and the change signal.
 */
public class TodoNoticeRepository {

    private static final TodoNoticeRepository INSTANCE = new TodoNoticeRepository();

    /**
     * Starts empty and is swapped as a whole on success, never edited in place.
     */
    private Map<String, List<TodoTag>> tags = new HashMap<>();

    public static TodoNoticeRepository getInstance() {
        return INSTANCE;
    }

    public List<TodoTag> getApprovalTags() {
        return tags.get("approvalTags");
    }

    public List<TodoTag> getNotificationTags() {
        return tags.get("notificationTags");
    }

    public List<TodoTag> getProcessedTags() {
        return tags.get("processedTags");
    }

    /** Fetches the tag lists; they are kept for the next TodoTagCache.loadTags. */
    public void refreshTags() {
        NetManager.getInstance().enqueue(new TodoTagListRequest(new Response.Callback<Map<String, List<TodoTag>>>() {
            @Override
            protected void onSuccess(Map<String, List<TodoTag>> result) {
                tags = result;
            }

            // An error keeps the lists from the last successful fetch.
            @Override
            protected void onError(NetworkException exception) {
            }
        }));
    }

    /** The todos changed on the server: counts and lists reload. */
    public void notifyDataChanged() {
        EventBusUtils.post(new TodoRefreshEvent());
    }
}
