package com.galvonex.todonoticenew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.event.BatchModeEvent;
import com.galvonex.todonoticenew.model.TodoNoticeTabs;
import com.galvonex.todonoticenew.model.TodoTagCache;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The todo list of one type (extra intent_key_todo_type, default 0), titled from TodoNoticeTabs. In batch mode
 * the title bar offers cancel, and back leaves batch mode.
 */
public class TodoNoticeActivity extends KDBaseActivity {

    private TodoNoticeFragment fragment;
    private int todoType;
    /**
     * Assigned only in onBatchModeEvent, so it mirrors the last event received; onBackPressed uses
     * it to choose between leaving batch mode and closing.
     */
    private boolean batchMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_act_notice);
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        initActionBar(this);
        TodoTagCache.loadTags();
        fragment = TodoNoticeFragment.newInstance(todoType);
        getSupportFragmentManager().beginTransaction().replace(R.id.todo_fragment_container, fragment).commit();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(TodoNoticeTabs.tabTitles.get(todoType));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveBatchMode();
            }
        });
    }

    @Subscribe
    public void onBatchModeEvent(BatchModeEvent event) {
        batchMode = event.isBatchMode();
        if (batchMode) {
            titleBar.setRightBtnText(R.string.todo_common_cancel_string);
        } else {
            // Leaving batch mode hides the right button rather than clearing its text.
            titleBar.getRightBtn().setVisibility(View.GONE);
        }
    }

    private void leaveBatchMode() {
        fragment.setBatchMode(false);
        // batchMode itself and the title bar change only when a BatchModeEvent reaches
        // onBatchModeEvent, not at this call.
        EventBusUtils.post(new BatchModeEvent(false));
    }

    @Override
    public void onBackPressed() {
        if (batchMode) {
            leaveBatchMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list only when the child started with request code 10086 returns RESULT_OK;
        // other results go to the superclass only.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            fragment.onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destruction stops the bus from holding this activity and from
        // delivering events to its title bar afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
