/*
 * A FrameLayout row that inflates the contact layout into itself and exposes the inflated views
 * through one ContactInfoHolder.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jdyyy.yzj.R;

/**
 * A list row widget; its contact part (avatar, name, job title, tags, check box) is reached through
 * {@link #getContactInfoHolder()}.
 */
public class CommonListItem extends FrameLayout {

    private final ContactInfoHolder contactInfoHolder;

    public CommonListItem(Context context) {
        this(context, null);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_list_item_contact, this);
        // Built after inflating, because the holder looks its views up by id inside this frame.
        contactInfoHolder = new ContactInfoHolder(this);
    }

    public ContactInfoHolder getContactInfoHolder() {
        return contactInfoHolder;
    }
}
