/*
 * Builds a bottom bar by hand inside the screen's content FrameLayout. make walks up from any view
 * to that frame, and the chained setters style the text and the optional action. show adds the bar
 * at the bottom of the frame and posts its removal on the main looper. Setters must run before
 * show, since show only attaches the bar already built. Tapping the action removes the bar and
 * then runs the listener; the timed removal still fires afterwards.
 */
package com.galvonex.common.util;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.DisplayUtils;

/**
 * A bar at the bottom of the screen with a text and one action button, gone after its duration
 * (0 long, -1 short, more than 0 that many ms) or when the action is tapped.
 */
public class SnackbarHelper {

    private final FrameLayout parent;
    private final LinearLayout bar;
    private final TextView textView;
    private final TextView actionView;
    /**
     * Left at 0 unless set, which gives the long delay of 2750 ms.
     */
    private int duration;

    /**
     * Builds the views once per helper; the action starts GONE, so a bar without setAction shows
     * only text.
     */
    private SnackbarHelper(FrameLayout parent) {
        this.parent = parent;
        bar = new LinearLayout(parent.getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtils.dip2px(parent.getContext(), 14);
        bar.setPadding(pad, pad, pad, pad);
        textView = new TextView(parent.getContext());
        // Width 0 with weight 1 lets the text take all the width the action leaves.
        bar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        actionView = new TextView(parent.getContext());
        actionView.setTypeface(Typeface.DEFAULT_BOLD);
        actionView.setVisibility(View.GONE);
        bar.addView(actionView);
    }

    /** The bar shows in the content frame of anchor's screen. */
    public static SnackbarHelper make(View anchor) {
        View view = anchor;
        // Climbs until the view with id android.R.id.content, or until the parent is no longer a
        // View, i.e. the top of the tree. That last view is then cast to FrameLayout.
        while (view.getId() != android.R.id.content && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return new SnackbarHelper((FrameLayout) view);
    }

    public SnackbarHelper setDuration(int duration) {
        // 0 gives 2750 ms, -1 gives 1500 ms and 3000 gives 3000 ms. Other negative values also get
        // 2750 ms.
        this.duration = duration;
        return this;
    }

    public SnackbarHelper setBackgroundColor(int color) {
        bar.setBackgroundColor(color);
        return this;
    }

    public SnackbarHelper setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public SnackbarHelper setTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public SnackbarHelper setAction(CharSequence text, int color, final View.OnClickListener listener) {
        actionView.setText(text);
        actionView.setTextColor(color);
        // Showing the action is part of setting it, so a bar never shows an empty action button.
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar goes away before the listener runs, so the listener sees the screen
                // without it.
                dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        // Gravity.BOTTOM in the frame's params pins the full-width bar to the bottom edge.
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The delay is duration when positive, 1500 for -1 and 2750 otherwise. The removal is
        // posted to the main looper, whichever thread calls show.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration > 0 ? duration : duration == -1 ? 1500 : 2750);
    }

    /**
     * Only detaches the bar; the helper can be shown again, which adds it anew.
     */
    private void dismiss() {
        parent.removeView(bar);
    }
}
