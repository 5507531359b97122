/*
 * Extends the app's LoadingFooter and sets its message to the end-of-list text once, at
 * construction, leaving the loading behaviour to the superclass.
 */
package com.galvonex.todonoticenew.item;

import android.content.Context;

import com.galvonex.module.todo.R;
import com.melvenix.android.ui.view.LoadingFooter;

/**
 * The todo list's footer: the app's loading footer, with "no more" at the end.
 */
public class TodoNoticeItemFooter extends LoadingFooter {

    public TodoNoticeItemFooter(Context context) {
        super(context);
        setMessage(context.getString(R.string.todo_footer_the_end));
    }
}
