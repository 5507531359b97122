/*
 * Closes the screen on a right swipe that starts near the left edge, watched in dispatchTouchEvent
 * before child views get the touch. setSwipeBackEnabled turns the check off. Every event still
 * goes on to the normal dispatch unless the swipe finishes the activity.
 */
package com.melvenix.android.ui;

import android.view.MotionEvent;

import com.melvenix.android.util.DisplayUtils;

/**
 * A screen that the user closes by swiping right from its left edge; the gesture can be switched off.
 */
public class SwipeBackActivity extends KDBaseActivity {

    private boolean swipeBackEnabled = true;
    private boolean tracking;
    private float startX;

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnabled) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a down within 20dp of the left edge starts tracking; startX is recorded
                    // for every down.
                    tracking = ev.getX() < DisplayUtils.dip2px(this, 20);
                    startX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // The swipe must travel more than a third of the window width, e.g. over 360px
                    // on a 1080px-wide window, and the up event is then consumed.
                    if (tracking && ev.getX() - startX > getWindow().getDecorView().getWidth() / 3f) {
                        tracking = false;
                        finish();
                        return true;
                    }
                    tracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
