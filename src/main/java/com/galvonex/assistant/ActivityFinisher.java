/*
 * Serves as the jump callback for the presenter's auto jumps and closes the screen when a jump
 * reports that it should finish. The close is posted 200 ms later on the window's decor view. An
 * AssistantActivity is hidden through hideAssistant, and any other activity is finished.
 */
package com.galvonex.assistant;

import android.app.Activity;

import com.melvenix.android.util.JumpUtils;
import com.galvonex.assistant.ui.AssistantActivity;

import java.lang.ref.WeakReference;

/**
 * 用来关闭指定的activity
 */
public class ActivityFinisher implements JumpUtils.Callback {
    private WeakReference<Activity> activityRef;

    public ActivityFinisher(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onJumped(boolean isToFinish) {
        if (isToFinish && activityRef.get() != null && !activityRef.get().isFinishing()) {
            activityRef.get().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity may be collected or already finishing by
                    // the time the delay ends.
                    if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                        if (activityRef.get() instanceof AssistantActivity) {
                            ((AssistantActivity) activityRef.get()).hideAssistant();
                        } else {
                            activityRef.get().finish();
                        }
                    }
                }
            }, 200);
        }
    }
}
