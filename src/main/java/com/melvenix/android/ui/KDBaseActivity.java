/*
 * Gives subclasses a title bar. initActionBar finds or builds the TitleBar, points its back button
 * at finish() and then calls the overridable initTitleBar hook. It works on the already-inflated
 * content, so it must run after setContentView.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jdyyy.yzj.R;
import com.melvenix.android.ui.view.TitleBar;

/**
 * The app's base screen (AppCompat) with the title-bar plumbing for the screens that use one.
 */
public class KDBaseActivity extends AppCompatActivity {

    /**
     * Null until initActionBar runs; initTitleBar and subclasses use it after that.
     */
    protected TitleBar titleBar;

    /**
     * Finds the title bar in the activity's content, or puts one above it, wires its back button and calls
     * {@link #initTitleBar()}. Call after setContentView.
     */
    protected void initActionBar(final Activity activity) {
        titleBar = activity.findViewById(R.id.titlebar);
        if (titleBar == null) {
            // With no bar in the layout, the content frame's first child is the inflated layout,
            // which is moved into a new vertical column under a fresh bar.
            ViewGroup content = activity.findViewById(android.R.id.content);
            View child = content.getChildAt(0);
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            titleBar = new TitleBar(activity);
            column.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            if (child != null) {
                content.removeView(child);
                // Height 0 with weight 1 gives the layout all the height the bar leaves.
                column.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        initTitleBar();
    }

    /** Hook for the title bar's settings; the base shows the activity's title. */
    protected void initTitleBar() {
        if (getTitle() != null) {
            titleBar.setTopTitle(getTitle().toString());
        }
    }
}
