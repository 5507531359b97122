/*
 * Provides a paged list's footer view, inflated once and shown in one of three states. setState
 * shows the spinner only for Loading and the message only for TheEnd, and hides both for Idle.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jdyyy.yzj.R;

/**
 * A list's footer: a spinner while Loading, the message at TheEnd, nothing while Idle.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final View view;
    private final ProgressBar progress;
    private final TextView text;
    /**
     * Starts as Idle, but the views keep their layout visibility until setState is first called.
     */
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        // Inflated with no parent, so the root's layout params come from the list it is added to.
        view = LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, null);
        progress = view.findViewById(R.id.loading_footer_progress);
        text = view.findViewById(R.id.loading_footer_text);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        progress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        text.setVisibility(state == State.TheEnd ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        text.setText(message);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }
}
