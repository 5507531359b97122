package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.TodoNoticeOpenerHolder;
import com.galvonex.todonoticenew.data.TodoNoticeEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The todo rows of all apps (appId "") or one: title, content, an unread dot and the row buttons (approve for approvals, complete for "later",
 * then the entry's own buttons); in batch mode a checkbox instead of the buttons. Buttons show only when a
 * listener is set.
 */
public class TodoNoticeAdapter extends BaseAdapter {

    private final Context context;
    private final int todoType;
    private final List<TodoNoticeEntry> entries = new ArrayList<>();
    /**
     * Ids queued for removal; notifyDataSetChanged empties it each time it purges them.
     */
    private final Set<String> removedIds = new HashSet<>();
    private TodoNoticeItemListener itemListener;
    private boolean batchMode;

    public TodoNoticeAdapter(Context context, String appId, int todoType) {
        this.context = context;
        this.todoType = todoType;
    }

    public void setItemListener(TodoNoticeItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void clearItems() {
        entries.clear();
        removedIds.clear();
        notifyDataSetChanged();
    }

    /** Appends in order, skipping entries already listed. */
    public void appendItems(LinkedHashMap<String, TodoNoticeEntry> items) {
        // Holds the ids already listed, including ids only marked for removal, so a marked entry
        // that comes back in a page is skipped and then purged. Example: entries a, b and a page
        // b, c append only c.
        Set<String> ids = new HashSet<>();
        for (TodoNoticeEntry entry : entries) {
            ids.add(entry.todosourceid);
        }
        for (TodoNoticeEntry entry : items.values()) {
            if (ids.add(entry.todosourceid)) {
                entries.add(entry);
            }
        }
        notifyDataSetChanged();
    }

    /** The row goes at the next notifyDataSetChanged. */
    public void markRemovedById(String todosourceid) {
        // Several removals can be marked and then applied with a single refresh.
        removedIds.add(todosourceid);
    }

    public void removeById(String todosourceid) {
        markRemovedById(todosourceid);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Walks backwards so removing index i does not shift the indexes still to visit; with
        // entries a, b, c and b marked, c stays at 2, b goes at 1 and a stays at 0.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (removedIds.contains(entries.get(i).todosourceid)) {
                entries.remove(i);
            }
        }
        // Clearing the queue keeps an id removed now from also dropping a later entry with the
        // same id.
        removedIds.clear();
        super.notifyDataSetChanged();
    }

    /** Leaving batch mode clears every check. */
    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
        // Entering batch mode keeps any checks already set.
        if (!batchMode) {
            for (TodoNoticeEntry entry : entries) {
                entry.checked = false;
            }
        }
        notifyDataSetChanged();
    }

    public List<TodoNoticeEntry> getCheckedItems() {
        List<TodoNoticeEntry> checked = new ArrayList<>();
        for (TodoNoticeEntry entry : entries) {
            if (entry.checked) {
                checked.add(entry);
            }
        }
        return checked;
    }

    public int getCheckedCount() {
        // Rebuilds the checked list on each call, so every call costs one pass over the entries.
        return getCheckedItems().size();
    }

    public int getSelectableCount() {
        int count = 0;
        for (TodoNoticeEntry entry : entries) {
            if (entry.isBatchable()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    /** null when the position is out of range (the footer). */
    @Override
    public TodoNoticeEntry getItem(int position) {
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row may be passed in, which is why every view below is reset rather than set
        // only when needed.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.todo_notice_list_item, parent, false);
        final TodoNoticeEntry entry = entries.get(position);
        CheckBox check = (CheckBox) view.findViewById(R.id.todo_item_check);
        check.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        // A row that cannot be quick-approved shows a disabled box, so it can't be checked from
        // there.
        check.setEnabled(entry.isBatchable());
        check.setChecked(entry.checked);
        view.findViewById(R.id.todo_item_unread).setVisibility(entry.read == 0 ? View.VISIBLE : View.INVISIBLE);
        ((TextView) view.findViewById(R.id.todo_item_title))
                .setText(TodoNoticeOpenerHolder.getOpener().buildTitleSpan(context, entry.title, entry.todoDesc));
        ((TextView) view.findViewById(R.id.todo_item_content)).setText(entry.content);

        LinearLayout buttons = (LinearLayout) view.findViewById(R.id.todo_item_buttons);
        // Removes the buttons left over from the row this view showed before.
        buttons.removeAllViews();
        buttons.setVisibility(batchMode || itemListener == null ? View.GONE : View.VISIBLE);
        if (!batchMode && itemListener != null) {
            // Approve appears only on batchable type 1 rows and complete only on type 3 rows, and
            // the entry's own buttons follow; an approval row with two own buttons gets action ids
            // -1, 0 and 1.
            if (todoType == 1 && entry.isBatchable()) {
                addButton(buttons, context.getString(R.string.todo_item_agree), position, -1, entry);
            }
            if (todoType == 3) {
                addButton(buttons, context.getString(R.string.todo_item_complete), position, -2, entry);
            }
            if (entry.buttonInfo != null) {
                for (int i = 0; i < entry.buttonInfo.btnParamList.size(); i++) {
                    addButton(buttons, entry.buttonInfo.btnParamList.get(i).btnName, position, i, entry);
                }
            }
        }
        return view;
    }

    private void addButton(LinearLayout buttons, String text, final int position, final int actionId,
                           final TodoNoticeEntry entry) {
        TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.todo_notice_item_button, buttons, false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position and entry are the ones bound when the row was drawn.
                itemListener.onItemButtonClick(position, actionId, entry.appid);
            }
        });
        buttons.addView(button);
    }
}
