/*
 * Checks that ChatMsgBubbleView passes taps to a child button normally but takes them for itself
 * once merge mode is on.
 */
package com.galvonex.im.chat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMsgBubbleViewTest {

    /**
     * Counts clicks on the child button; a test instance is new for each test, so it starts at 0.
     */
    private int childClicks;

    /**
     * Sends a down and an up 50 ms apart at (10, 10), then runs the main looper so that a click
     * posted by the view is delivered before the assertion.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mergeModeTakesTouchesFromChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMsgBubbleView bubble = new ChatMsgBubbleView(activity);
        Button child = new Button(activity);
        child.setOnClickListener(v -> childClicks++);
        bubble.addView(child);
        activity.setContentView(bubble);
        // An exact 200×100 measure and layout give the bubble and its child real bounds, so that
        // (10, 10) lands inside them.
        bubble.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bubble.layout(0, 0, 200, 100);

        tap(bubble);
        assertEquals(1, childClicks);

        // In merge mode the same tap no longer reaches the child, so the count stays at 1.
        bubble.setIsMergeMode(true);
        tap(bubble);
        assertEquals(1, childClicks);
    }
}
