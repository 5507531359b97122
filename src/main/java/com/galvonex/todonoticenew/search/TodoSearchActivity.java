package com.galvonex.todonoticenew.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.module.todo.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.TodoNoticeOpenerHolder;
import com.galvonex.todonoticenew.bean.TodoTag;
import com.galvonex.todonoticenew.data.TodoNoticeEntry;
import com.galvonex.todonoticenew.data.TodoNoticeItem;
import com.galvonex.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.todonoticenew.model.TodoTagCache;
import com.galvonex.todonoticenew.request.TodoNoticeActionRequest;
import com.galvonex.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.todonoticenew.trace.TodoNoticeUtils;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * Finds a type's todos (extra intent_key_todo_type) by words, within the selected filter tag. A tap opens the
 * todo like the list does; the list is told to reload (RESULT_OK) when a todo was opened.
 */
public class TodoSearchActivity extends KDBaseActivity implements AdapterView.OnItemClickListener {

    private int todoType;
    private EditText input;
    private TextView emptyView;
    private TodoNoticeAdapter adapter;
    private List<TodoTag> tags;
    /**
     * Set once any result is opened, and read only by finish.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_act_search);
        initActionBar(this);
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        input = (EditText) findViewById(R.id.todo_search_input);
        input.setHint(getIntent().getStringExtra("hintText"));
        // Any editor action, not only search, starts a search, and returning true consumes the
        // action.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        emptyView = (TextView) findViewById(R.id.todo_search_empty);
        adapter = new TodoNoticeAdapter(this, "", todoType);
        ListView listView = (ListView) findViewById(R.id.todo_search_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showTags();
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.todo_search_title);
    }

    private void showTags() {
        LinearLayout tagsView = (LinearLayout) findViewById(R.id.todo_search_tags);
        tags = TodoTagCache.getTags(todoType);
        tagsView.removeAllViews();
        // Null tags give an empty strip.
        for (final TodoTag tag : tags == null ? Collections.<TodoTag>emptyList() : tags) {
            TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.todo_notice_item_button, tagsView, false);
            tagView.setText(tag.getTagName());
            tagView.setSelected(tag.isSelect());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TodoTag each : tags) {
                        // Selects the tapped tag by identity and deselects the rest, so exactly
                        // one tag is selected afterwards; the strip is redrawn to show this before
                        // the new search starts.
                        each.setSelect(each == tag);
                    }
                    showTags();
                    search();
                }
            });
            tagsView.addView(tagView);
        }
    }

    private void search() {
        TodoNoticeListRequest request = new TodoNoticeListRequest(new Response.Callback<TodoNoticeItem>() {
            @Override
            protected void onSuccess(TodoNoticeItem result) {
                // Clearing first makes each result set replace the previous one instead of adding
                // to it.
                adapter.clearItems();
                adapter.appendItems(result.entryMap);
                // The empty view shows only after a successful search with no rows; an error keeps
                // the old list and only shows a toast.
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onError(NetworkException exception) {
                ToastUtils.showMessage(TodoSearchActivity.this, exception.getErrorMessage());
            }
        });
        request.appId = "";
        request.todoType = todoType;
        // An empty source id with the default direction 0 requests the first page.
        request.todoSourceId = "";
        request.keyword = input.getText().toString().trim();
        // If several tags are selected, the last one wins; with none selected, tagId stays null.
        for (TodoTag tag : tags == null ? Collections.<TodoTag>emptyList() : tags) {
            if (tag.isSelect()) {
                request.tagId = tag.getTagId();
            }
        }
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TodoNoticeEntry item = adapter.getItem(position);
        // Guards against positions outside the adapter's entries.
        if (item == null) {
            return;
        }
        // Sets read before redrawing, so the unread dot disappears at once without waiting for the
        // server.
        item.read = 1;
        adapter.notifyDataSetChanged();
        // No callback is passed, so the outcome of the read request is not observed here.
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(null);
        request.todosourceid = item.todosourceid;
        request.read = 1;
        NetManager.getInstance().enqueue(request);
        changed = true;
        if (!TextUtils.isEmpty(item.url)) {
            TodoNoticeOpenerHolder.getOpener().openItem(this, item.openType, item.url, item.appid, item.title, item.content);
        }
        // Traces with the entry's own type, which comes from the server rather than from the
        // screen's extra.
        TodoNoticeUtils.traceOpenItem(item.todoType);
    }

    @Override
    public void finish() {
        // The result must be set before super.finish for the caller to receive it.
        if (changed) {
            setResult(RESULT_OK);
        }
        super.finish();
        // Called after finish so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
