package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvonex.module.todo.R;

/**
 * The list footer: a spinner while a page loads, "no more" at the end, blank otherwise.
 */
public class TodoNoticeItemFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final View view;
    private final View progress;
    private final TextView text;
    private State state = State.Idle;

    public TodoNoticeItemFooter(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.todo_list_footer, null);
        progress = view.findViewById(R.id.todo_footer_progress);
        text = (TextView) view.findViewById(R.id.todo_footer_text);
        setState(State.Idle);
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
        text.setVisibility(state == State.Idle ? View.GONE : View.VISIBLE);
        text.setText(state == State.Loading ? R.string.todo_footer_loading : R.string.todo_footer_the_end);
    }
}
