package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.KDBaseActivity;

/**
 * The home screen. Opened from a push notification, it shows the pushed message.
 */
public class HomeMainFragmentActivity extends KDBaseActivity {

    public static final String EXTRA_PUSH_MESSAGE = "NOTIFICATION_BAIDU_PUSH_MESSAGE";

    private TextView pushMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_main);
        initActionBar(this);
        pushMessageView = findViewById(R.id.home_push_message);
        showPushMessage(getIntent());
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.app_name);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPushMessage(intent);
    }

    private void showPushMessage(Intent intent) {
        PushMessage message = (PushMessage) intent.getSerializableExtra(EXTRA_PUSH_MESSAGE);
        if (message == null) {
            pushMessageView.setVisibility(View.GONE);
        } else {
            pushMessageView.setText(message.content);
            pushMessageView.setVisibility(View.VISIBLE);
        }
    }
}
