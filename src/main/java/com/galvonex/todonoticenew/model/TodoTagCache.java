/*
 * Keeps tag lists per tab type in a static SparseArray. loadTags reads the repository's approval
 * (1), notification (0) and processed (2) tags; the first two get their first entry selected, or
 * an "all" placeholder when empty. getTags returns the stored list for a type, and null for any
 * type not loaded, including every type before loadTags runs.
 */
package com.galvonex.todonoticenew.model;

import android.util.SparseArray;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.bean.TodoTag;
import com.galvonex.todonoticenew.data.TodoNoticeRepository;

import java.util.ArrayList;
import java.util.List;

public final class TodoTagCache {
    private static SparseArray<List<TodoTag>> tagsByType = new SparseArray<>();

    public static void loadTags(){
        List<TodoTag> approvalTags = withDefaultTag(TodoNoticeRepository.getInstance().getApprovalTags());
        // When a key is already present, append falls back to put, so calling loadTags again
        // replaces the earlier lists.
        tagsByType.append(1, approvalTags);
        List<TodoTag> notificationTags = withDefaultTag(TodoNoticeRepository.getInstance().getNotificationTags());
        tagsByType.append(0, notificationTags);
        // Processed tags are stored exactly as returned, with no copy or default tag, so this
        // entry may be null.
        List<TodoTag> processedTags = TodoNoticeRepository.getInstance().getProcessedTags();
        tagsByType.append(2, processedTags);
        // The refresh is requested only after the lists have been read, so the lists stored here
        // are the ones the repository held before it.
        TodoNoticeRepository.getInstance().refreshTags();
    }

    /**
     * 复制列表并默认选中第一项；列表为空时加入一个"全部"标签
     */
    private static List<TodoTag> withDefaultTag(List<TodoTag> sourcelist) {
        List<TodoTag> list = new ArrayList<>();
        if (sourcelist != null && !sourcelist.isEmpty()) {
            list.addAll(sourcelist);
        }
        if (list.isEmpty()) {
            TodoTag tagAll = new TodoTag();
            tagAll.setTagId("");
            tagAll.setSelect(true);
            tagAll.setTagName(ResourceUtils.getString(R.string.todo_notice_tag_all));
            list.add(tagAll);
        } else {
            // For example, [A, B, C] leaves A selected and B and C cleared; null entries are
            // skipped, so a null first entry leaves no tag selected.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) {
                    continue;
                }
                if (i == 0) {
                    list.get(i).setSelect(true);
                } else {
                    list.get(i).setSelect(false);
                }
            }
        }
        return list;
    }

    public static List<TodoTag> getTags(int tabType) {
        return tagsByType.get(tabType);
    }

}
