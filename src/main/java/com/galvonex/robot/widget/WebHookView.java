/*
 * A vertical layout that shows a webhook string and, when a copy button is tapped, puts the shown
 * text on the clipboard and confirms with a toast. Every constructor ends in initView, which
 * inflates the layout into this view and wires the button, so setWebHook only changes the
 * displayed text.
 */
package com.galvonex.robot.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jdyyy.yzj.R;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.CommonUtils;

public class WebHookView extends LinearLayout {

    /**
     * Kept so the click handler can read the text as it is at tap time.
     */
    private TextView webHookText;

    public WebHookView(Context context) {
        super(context);
        initView(context,null);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebHookView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.ly_group_robot_wh,this);
        webHookText = (TextView)findViewById(R.id.act_group_robot_done_wh);
        findViewById(R.id.act_group_robot_done_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read on each click, so a later setWebHook value is what gets copied.
                CommonUtils.copyToClipboard(getContext(),webHookText.getText().toString());
                ToastUtils.showToast(getContext(),R.string.group_robot_done_copy_success);
            }
        });
    }

    public void setWebHook(String webHook) {
        // Every constructor runs initView first, so webHookText is already set when this is
        // called.
        webHookText.setText(webHook);
    }

}
