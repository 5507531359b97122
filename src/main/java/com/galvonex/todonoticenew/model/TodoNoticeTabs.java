/*
 * Maps each tab type code from -1 to 3 to the string resources for its tab title and its
 * empty-list hint, filled once in a static initializer.
 */
package com.galvonex.todonoticenew.model;

import android.util.SparseIntArray;

import com.galvonex.module.todo.R;

public final class TodoNoticeTabs {

    /**
     * 标签标题对应的资源id
     */
    public static final SparseIntArray tabTitles = new SparseIntArray();

    /**
     * 无数据提示对应的资源id
     */
    public static final SparseIntArray emptyHints = new SparseIntArray();

    static {
        // Keys are appended in ascending order, which suits append; a lookup of any other type
        // code returns 0 from get.
        tabTitles.append(-1, R.string.todo_tab_title_at_me);
        tabTitles.append(0, R.string.todo_tab_title_notifications);
        tabTitles.append(1, R.string.todo_tab_title_approvals);
        tabTitles.append(2, R.string.todo_tab_title_processed);
        tabTitles.append(3, R.string.todo_tab_title_later);

        emptyHints.append(-1, R.string.todo_notice_nodata_at_me);
        emptyHints.append(0, R.string.todo_notice_nodata_notifications);
        emptyHints.append(1, R.string.todo_notice_nodata_approvals);
        emptyHints.append(2, R.string.todo_notice_nodata_processed);
        emptyHints.append(3, R.string.todo_notice_nodata_later);
    }
}
