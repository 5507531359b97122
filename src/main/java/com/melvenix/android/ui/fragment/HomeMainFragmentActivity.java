package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.request.TodoNoticeCountRequest;
import com.jdyyy.yzj.R;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.TodoRefreshEvent;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.todo.TodoShortcutView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: the todo shortcut row with its counts. Opened from a push notification, it shows the pushed
 * message.
 */
public class HomeMainFragmentActivity extends KDBaseActivity {

    /**
     * Key of the serializable PushMessage extra that showPushMessage reads.
     */
    public static final String EXTRA_PUSH_MESSAGE = "NOTIFICATION_BAIDU_PUSH_MESSAGE";

    private TextView pushMessageView;
    private TodoShortcutView todoShortcutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_main);
        initActionBar(this);
        pushMessageView = findViewById(R.id.home_push_message);
        // Must come after pushMessageView is found, since showPushMessage writes to it.
        showPushMessage(getIntent());

        todoShortcutView = TodoShortcutView.create(this);
        ((ViewGroup) findViewById(R.id.home_todo_container)).addView(todoShortcutView.getRootView());
        // the tips need the row on screen
        todoShortcutView.getRootView().post(todoShortcutView::showGuideTips);
        EventBus.getDefault().register(this);
        loadTodoCounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodoRefresh(TodoRefreshEvent event) {
        loadTodoCounts();
    }

    private void loadTodoCounts() {
        // Failures are only logged, so the shortcut row keeps its last counts.
        NetManager.getInstance().enqueue(new TodoNoticeCountRequest(new Response.Callback<TodoNotice>() {
            @Override
            protected void onSuccess(TodoNotice notice) {
                todoShortcutView.setTodoNotice(notice);
                todoShortcutView.bindNotice(notice);
            }

            @Override
            protected void onError(NetworkException exception) {
                Logger.w("home", "todo counts: " + exception.getErrorMessage());
            }
        }));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        // Replaces the base hook, so the app name shows instead of the activity title.
        titleBar.setTopTitle(R.string.app_name);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        showPushMessage(intent);
    }

    private void showPushMessage(Intent intent) {
        PushMessage message = (PushMessage) intent.getSerializableExtra(EXTRA_PUSH_MESSAGE);
        if (message == null) {
            // An intent without the extra hides the banner, which clears a message shown earlier.
            pushMessageView.setVisibility(View.GONE);
        } else {
            pushMessageView.setText(message.content);
            pushMessageView.setVisibility(View.VISIBLE);
        }
    }
}
