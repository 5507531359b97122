package com.galvonex.todonoticenew.trace;

import com.melvenix.android.util.TrackUtils;

/**
 * Analytics events of the todo screens; each names the action and the todo type.
 */
public class TodoNoticeUtils {

    public static void traceSearchClick(int todoType) {
        TrackUtils.traceEvent("event_todo_search_click_" + todoType);
    }

    public static void traceSingleDeal(int todoType) {
        TrackUtils.traceEvent("event_todo_single_deal_" + todoType);
    }

    public static void traceLater(int todoType) {
        TrackUtils.traceEvent("event_todo_later_" + todoType);
    }

    public static void traceMarkDone(int todoType) {
        TrackUtils.traceEvent("event_todo_mark_done_" + todoType);
    }

    public static void traceOpenItem(int todoType) {
        TrackUtils.traceEvent("event_todo_open_item_" + todoType);
    }

    public static void onTodoTypeOpened(int todoType) {
        TrackUtils.traceEvent("event_todo_type_opened_" + todoType);
    }
}
